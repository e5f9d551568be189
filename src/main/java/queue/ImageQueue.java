/*
 * A fixed ring of six page slots indexed with wrap-around arithmetic. Pages are added at either
 * end by appendNextPage and prependPreviousPage. When the ring is full, each drops a slot from the
 * opposite end, and it refuses when that end holds the page on screen. clear cancels a slot's load
 * job and marks the slot as loading again. head moves forward through advance, and the before and
 * after counts measure distances around the ring.
 */
package queue;

import app.image.ImageSlot;

import kotlinx.coroutines.Job;

/**
 * Ring buffer of six page slots holding consecutive pages: first holds the lowest page,
 * tail the last, and head the page on screen. count is the number of slots in use.
 */
public final class ImageQueue {
    public static final int SIZE = 6;
    /**
     * Must hold SIZE slots, because every index wraps modulo SIZE.
     */
    public ImageSlot[] slots;
    public int head;
    public int tail;
    public int first;
    public int count;
    /**
     * Set by the single-page display path and cleared by the others.
     */
    public boolean locked;

    public int next(int index) {
        return (index + 1) % SIZE;
    }

    public int prev(int index) {
        // Adding SIZE first keeps the result non-negative, since Java's % keeps the sign of the
        // dividend. For example, prev(0) is (0+5)%6 = 5, not -1.
        return (index + SIZE - 1) % SIZE;
    }

    /**
     * Whether the slot is still waiting for its page, so its bitmap cannot be shown yet.
     */
    public boolean isQueued(int index) {
        return this.slots[index].isLoading;
    }

    /**
     * Number of slots before head, i.e. loaded pages behind the one on screen.
     */
    public int slotsBeforeHead() {
        // For example, first 4 and head 1 give (1-4+6)%6 = 3, meaning slots 4, 5 and 0 lie behind
        // head.
        return (this.head - this.first + SIZE) % SIZE;
    }

    /**
     * Number of slots after head, i.e. pages ahead of the one on screen.
     */
    public int slotsAfterHead() {
        // For example, head 1 and tail 3 give 2. When head equals tail the result is 0, so advance
        // stops at the last queued page.
        return (this.tail - this.head + SIZE) % SIZE;
    }

    /**
     * Moves head to the next page when one is in the queue.
     */
    public void advance() {
        if (slotsAfterHead() > 0) {
            this.head = next(this.head);
        }
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /**
     * Cancels the slot's load and empties it.
     */
    public void clear(int index) {
        ImageSlot slot = this.slots[index];
        Job job = slot.job;
        if (job != null) {
            // The job is cancelled with a null cause.
            job.cancel((java.util.concurrent.CancellationException) null);
        }
        slot.job = null;
        slot.pageIndex = -1;
        slot.bitmap = null;
        slot.firstHalf = null;
        slot.secondHalf = null;
        slot.isWide = false;
        // A cleared slot counts as waiting until a new page is loaded into it.
        slot.isLoading = true;
    }

    /**
     * Appends the page after tail's page as the new tail. A full queue drops its first slot for
     * it, unless that slot is the one on screen. Returns false when nothing was appended.
     */
    public boolean appendNextPage() {
        // The page must be read before tail moves, because the slot that becomes the new tail is
        // cleared and its pageIndex reset to -1.
        int page = this.slots[this.tail].pageIndex + 1;
        if (this.count >= SIZE) {
            // Dropping first here would drop the page on screen, so nothing is appended.
            if (this.first == this.head) {
                return false;
            }
            clear(this.first);
            this.first = next(this.first);
        } else {
            this.count++;
        }
        // For example, with count 6, first 2, head 4 and tail 1, slot 2 is cleared, first becomes
        // 3, and tail becomes 2. Slot 2 then receives the page after slot 1's page.
        this.tail = next(this.tail);
        // clear runs before pageIndex is set, because clear resets pageIndex to -1.
        clear(this.tail);
        this.slots[this.tail].pageIndex = page;
        return true;
    }

    /**
     * Prepends the page before first's page as the new first. A full queue drops its tail for
     * it, unless the tail is the one on screen. Returns false when nothing was prepended.
     */
    public boolean prependPreviousPage() {
        // Mirrors appendNextPage. The page is read from first before first moves, and a full ring
        // gives up its tail.
        int page = this.slots[this.first].pageIndex - 1;
        if (this.count >= SIZE) {
            // Dropping the tail here would drop the page on screen, so nothing is prepended.
            if (this.tail == this.head) {
                return false;
            }
            clear(this.tail);
            this.tail = prev(this.tail);
        } else {
            this.count++;
        }
        this.first = prev(this.first);
        clear(this.first);
        this.slots[this.first].pageIndex = page;
        return true;
    }
}
