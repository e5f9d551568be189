package decode;

import java.nio.charset.Charset;

import network.Request;

import parent.ParentHolder;

import task.future.CallbackResultTask;

public final class TextDecoder extends CallbackResultTask {

    public final String charsetName;

    public TextDecoder(ParentHolder parent, String charsetName) {
        this.charsetName = charsetName;
    }

    ///////////////////////////////////////////////////////////////////////
    /////////////////////////Overridden methods////////////////////////////
    ///////////////////////////////////////////////////////////////////////

    @Override
    public final void onSuccess(Object result) {
        final Request request=(Request) result;

        // A null charsetName passes null to readText. An unknown or illegal name makes
        // Charset.forName throw before the request is read.
        final String streamText;
        try {
        final Charset c=charsetName!=null?Charset.forName(charsetName):null;
        streamText=request.readText(c);
        } finally {
        // The request is released after reading, or after a failure, and before complete, so
        // nothing after this line touches it.
        request.release();
        }

        complete(null,streamText);

    }
}
