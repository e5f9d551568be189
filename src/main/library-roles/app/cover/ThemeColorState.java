// Out of the build: the parts of
// src/main/java/app/cover/ThemeColorState.java
// that the app does not reach. R8 merged library code into that class (or inlined it
// there); the libraries themselves are on the class path now. Each block stands as it
// did in the first commit, with its lines there. (androidx.recyclerview's
// ViewBoundsCheck.BoundFlags.boundsMatch: its mBoundFlags, mRvStart, mRvEnd, mChildStart and
// mChildEnd sat in stateMask, lowerBound, upperBound, currentColor and valueColor.)

// lines 14-15

        // With every bit set, every group is active and accepts any result, so matchesState
        // returns true.

// lines 28-56

    // Each 3-bit group of the mask lists the allowed comparison results (1 = greater, 2 = equal, 4 = less).
    public final boolean matchesState() {
        // Groups are bits 0-2 currentColor vs lowerBound, 4-6 currentColor vs upperBound, 8-10
        // valueColor vs lowerBound and 12-14 valueColor vs upperBound. A zero group skips its
        // check. For example, mask 0x41 needs currentColor > lowerBound and < upperBound.
        // Comparisons are signed int.
        if ((this.stateMask & 7) != 0
                && (this.stateMask & (this.currentColor > this.lowerBound ? 1
                : (this.currentColor == this.lowerBound ? 2 : 4))) == 0)
            return false;
        // Bits 4-6 (mask 112) check currentColor against upperBound. The result code is shifted
        // left 4, so equality gives 2 << 4 = 32 and needs bit 0x20 set.
        if ((this.stateMask & 112) != 0
                && (this.stateMask
                & ((this.currentColor > this.upperBound ? 1
                : (this.currentColor == this.upperBound ? 2 : 4)) << 4)) == 0)
            return false;
        // Mask 1792 covers bits 8-10, so valueColor below lowerBound gives 4 << 8 = 1024.
        if ((this.stateMask & 1792) != 0
                && (this.stateMask
                & ((this.valueColor > this.lowerBound ? 1
                : (this.valueColor == this.lowerBound ? 2 : 4)) << 8)) == 0) {
            return false;
        }
        // Mask 28672 covers bits 12-14, checked with the result code shifted left 12.
        if ((this.stateMask & 28672) != 0
                && (this.stateMask
                & ((this.valueColor > this.upperBound ? 1
                : (this.valueColor == this.upperBound ? 2 : 4)) << 12)) == 0) {
            // The first active group whose bit for the actual result is clear ends the check with
            // false, and later groups are not compared.
            return false;
        }
        // Reached only when every active group passed. A mask of 0 returns true without comparing
        // anything.
        return true;
    }
