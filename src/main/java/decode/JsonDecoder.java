/*
 * Parses the String passed to onSuccess as a JSON object and completes the task with it. A
 * malformed string makes the JSONObject constructor throw JSONException out of onSuccess, so
 * complete is never reached.
 */
package decode;

import org.json.JSONException;
import org.json.JSONObject;

import task.future.CallbackResultTask;

public final class JsonDecoder extends CallbackResultTask {

    ///////////////////////////////////////////////////////////////////////
    /////////////////////////Overridden methods////////////////////////////
    ///////////////////////////////////////////////////////////////////////

    @Override
    public final void onSuccess(Object result) throws JSONException{
        final String json=(String) result;

        complete(null,new JSONObject(json));
    }
}
