package queue;

import app.image.ImageSlot;

import kotlinx.coroutines.Job;

/**
 * Ring buffer of six page slots holding consecutive pages: current is the first (lowest) page,
 * tail the last, and head the page on screen. count is the number of slots in use.
 */
public final class ImageQueue {
    public static final int SIZE = 6;
    public ImageSlot[] slots;
    public int head;
    public int tail;
    public int current;
    public int count;
    /**
     * Set by the single-page display path and cleared by the others.
     */
    public boolean locked;

    public int next(int index) {
        return (index + 1) % SIZE;
    }

    public int prev(int index) {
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
    public int forwardCount() {
        return (this.head - this.current + SIZE) % SIZE;
    }

    /**
     * Number of slots after head, i.e. pages ahead of the one on screen.
     */
    public int backCount() {
        return (this.tail - this.head + SIZE) % SIZE;
    }

    /**
     * Moves head to the next page when one is in the queue.
     */
    public void advance() {
        if (backCount() > 0) {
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
            job.cancel((java.util.concurrent.CancellationException) null);
        }
        slot.job = null;
        slot.pageIndex = -1;
        slot.bitmap = null;
        slot.firstHalf = null;
        slot.secondHalf = null;
        slot.isWide = false;
        slot.isLoading = true;
    }

    /**
     * Appends the page after tail's page as the new tail. A full queue drops its first slot for
     * it, unless that slot is the one on screen. Returns false when nothing was appended.
     */
    public boolean hasTail() {
        int page = this.slots[this.tail].pageIndex + 1;
        if (this.count >= SIZE) {
            if (this.current == this.head) {
                return false;
            }
            clear(this.current);
            this.current = next(this.current);
        } else {
            this.count++;
        }
        this.tail = next(this.tail);
        clear(this.tail);
        this.slots[this.tail].pageIndex = page;
        return true;
    }

    /**
     * Prepends the page before current's page as the new current. A full queue drops its tail for
     * it, unless the tail is the one on screen. Returns false when nothing was prepended.
     */
    public boolean hasNext() {
        int page = this.slots[this.current].pageIndex - 1;
        if (this.count >= SIZE) {
            if (this.tail == this.head) {
                return false;
            }
            clear(this.tail);
            this.tail = prev(this.tail);
        } else {
            this.count++;
        }
        this.current = prev(this.current);
        clear(this.current);
        this.slots[this.current].pageIndex = page;
        return true;
    }
}
