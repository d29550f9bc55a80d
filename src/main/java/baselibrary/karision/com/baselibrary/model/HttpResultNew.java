package baselibrary.karision.com.baselibrary.model;

/**
 * One reply: the server's errcode and errmsg, data parsed as the requested bean (an ArrayList of it
 * for a JSON array), and the what given with the request.
 */
public class HttpResultNew implements IBaseModel {
    public int what;
    private int errcode;
    private String msg;
    private Object data;

    public HttpResultNew(int what, int errcode, String msg, Object data) {
        this.what = what;
        this.errcode = errcode;
        this.msg = msg;
        this.data = data;
    }

    public int getErrcode() {
        return errcode;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
