/*
 * Carries a cover path and target size; i passes its argument to z1.a_2.c and then returns
 * CoverBitmapLoader.loadLocalCover for that path, width and height.
 */
package app.cover;

public final class CoverLoadContinuation extends D1.h implements J1.p_2 {
    public final int $coverHeight;
    public final int $coverWidth;
    public final String $path;
    public final CoverBitmapLoader this$0;

    public CoverLoadContinuation(CoverBitmapLoader coverLoader, String str, int i, int i2, B1.d_2 continuation) {
        super(continuation);
        this.this$0 = coverLoader;
        this.$path = str;
        this.$coverWidth = i;
        this.$coverHeight = i2;
    }

    @Override
    public final B1.d_2 a(B1.d_2 continuation, Object obj) {
        return new CoverLoadContinuation(this.this$0, this.$path, this.$coverWidth, this.$coverHeight, continuation);
    }

    @Override
    public final Object g(Object obj, Object obj2) {
        // The two arguments are handed to a in reverse order, and i then runs on the new copy with
        // z1.h.c.
        return ((CoverLoadContinuation) a((B1.d_2) obj2, (T1.t_2) obj)).i(z1.h.c);
    }

    @Override
    public final Object i(Object obj) {
        z1.a_2.c(obj);
        // loadLocalCover is static, so this$0 matters only for the copies that a makes.
        return CoverBitmapLoader.loadLocalCover(this.$path, this.$coverWidth, this.$coverHeight);
    }
}
