/*
 * Reuses objects through a fixed-size array used as a stack, so acquire returns the most recently
 * released object. size counts the filled slots from index 0. A full pool silently drops release
 * calls, while tryRelease returns false and throws for an object that is already pooled.
 */
package app.pool

import app.pooled.PooledObject

class ObjectPool {
    var size: Int = 0

    val pool: Array<Any?>

    constructor(maxPoolSize: Int) {
        if (maxPoolSize <= 0) {
            throw IllegalArgumentException("The max pool size must be > 0")
        } else {
            this.pool = arrayOfNulls(maxPoolSize)
        }
    }

    constructor() {
        this.pool = arrayOfNulls(256)
    }

    /**
     * With size 3 this returns pool[2], nulls that slot and sets size to 2. An empty pool returns
     * null.
     */
    fun acquire(): Any? {
        if (this.size > 0) {
            val index = size-1
            val instance:Any=this.pool[index]!!
            this.pool[index] = null
            this.size = index
            return instance
        } else {
            return null
        }
    }

    // Adds the instance without checking whether it is already pooled.
    fun release(instance: PooledObject) {
        if (this.size < this.pool.size) {
            this.pool[this.size] = instance
            this.size++

        }
    }

    /**
     * The duplicate check compares by identity, so an equal but distinct object is still added.
     */
    fun tryRelease(instance: Any): Boolean {
        var i = 0
        var condition= false

        while(true) {
            if (i >= this.size) {
                break
            }
            if (this.pool[i] === instance) {
                condition = true
                break
            }
            i++
        }

        if (condition) {
            throw IllegalStateException("Already in the pool!")
        } else if (this.size < this.pool.size) {
            this.pool[this.size] = instance
            this.size++
            return true
        } else {
            return false
        }
    }

}
