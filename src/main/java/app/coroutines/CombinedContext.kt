/*
 * Holds a context as a left-leaning chain in which each node keeps one element and the context
 * before it. get walks from the newest element outward and returns the first match. fold hands
 * over the oldest element first. minusKey rebuilds only the nodes in front of the removed element
 * and returns this instance unchanged when the key is absent. Equality first compares sizes, then
 * looks up each element by key in the other chain.
 */
package app.coroutines

import java.io.Serializable

internal class CombinedContext(
    private val element: ContextElement,
    private val left: CoroutineContext,
) : CoroutineContext, Serializable {
    override fun <E : ContextElement?> get(key: Key<E>): E? {
        var cur = this
        while (true) {
            val get = cur.element[key]
            if (get != null) return get
            val next = cur.left
            if (next is CombinedContext) {
                cur = next
                continue
            }
            return next[key]
        }
    }

    override fun <R> fold(initial: R, operation: (R, ContextElement) -> R): R {
        return operation(left.fold(initial, operation), element)
    }

    override fun minusKey(key: Key<*>): CoroutineContext {
        element[key]?.let { return left }
        val newLeft = left.minusKey(key)
        return when {
            newLeft === left -> this
            // When only this element is left, it is returned alone rather than paired with the
            // empty context.
            newLeft === EmptyContext -> element
            else -> CombinedContext(element, newLeft)
        }
    }

    private fun size(): Int {
        var cur = this
        // Starts at 2 because the last node's left counts as an element too: a chain of three
        // nodes gives 4.
        var size = 2
        while (true) {
            cur = cur.left as? CombinedContext ?: return size
            size++
        }
    }

    private fun contains(element: ContextElement): Boolean = get(element.key) == element

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CombinedContext || other.size() != size()) return false
        var cur = this
        while (true) {
            if (!other.contains(cur.element)) return false
            val next = cur.left
            if (next !is CombinedContext) return other.contains(next as ContextElement)
            cur = next
        }
    }

    override fun hashCode(): Int {
        return left.hashCode() + element.hashCode()
    }

    override fun toString(): String {
        return "[" + fold("") { acc, item ->
            if (acc.isEmpty()) item.toString() else "$acc, $item"
        } + "]"
    }

}
