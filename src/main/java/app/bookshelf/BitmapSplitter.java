/*
 * Coroutine body that cuts a bitmap into left and right halves and returns them as an
 * ImportResult. create copies the bitmap into a fresh instance bound to the given continuation,
 * and invoke runs that copy at once with UnitValue.UNIT.
 */
package app.bookshelf;

import app.coroutines.ResumeCallback;

import continuation.LambdaImpl;

import functions.BinaryFunction;

import checks.NullChecks;

import tasks.TaskScope;

import core.UnitValue;

import core.CoroutineUtils;

import core.ImportResult;

import android.graphics.Bitmap;

public final class BitmapSplitter extends LambdaImpl implements BinaryFunction {

    public final Bitmap bitmap;

    public BitmapSplitter(Bitmap bitmap, ResumeCallback continuation) {
        super(continuation);
        this.bitmap = bitmap;
    }

    @Override
    public final ResumeCallback create(ResumeCallback continuation, Object obj) {
        BitmapSplitter bitmapSplitter = new BitmapSplitter(this.bitmap, continuation);
        return bitmapSplitter;
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((BitmapSplitter)((BitmapSplitter)this.create((ResumeCallback)continuation, (TaskScope)coroutineScope))).invokeSuspend(UnitValue.UNIT);
    }

    @Override
    public final Object invokeSuspend(Object argument) {

        // Rethrows when the value it is resumed with is a failure.
        CoroutineUtils.throwOnFailure(argument);

        Bitmap bitmap = this.bitmap;

        NullChecks.requireParameter((Object)bitmap, (String)"bitmap");

        int height = bitmap.getHeight();

        // Integer halving: a 1001-pixel-wide bitmap gives width 500, so the halves cover columns 0
        // to 499 and 500 to 999 and the last column is dropped. A 1-pixel-wide bitmap gives width
        // 0, which Bitmap.createBitmap rejects with IllegalArgumentException.
        int width = bitmap.getWidth() / 2;

        Bitmap createBitmap =  Bitmap.createBitmap((Bitmap)bitmap, (int)0, (int)0, (int)width, (int)height);

        NullChecks.requireValue((Object)createBitmap, (String)"createBitmap(...)");
        Bitmap createBitmap2 =  Bitmap.createBitmap((Bitmap)bitmap, (int)width, (int)0, (int)width, (int)height);

        NullChecks.requireValue((Object)createBitmap2, (String)"createBitmap(...)");
        return new ImportResult(createBitmap, createBitmap2);
    }
}
