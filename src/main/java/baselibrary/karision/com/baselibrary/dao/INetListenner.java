package baselibrary.karision.com.baselibrary.dao;

import baselibrary.karision.com.baselibrary.model.IBaseModel;

/**
 * Receives the reply of a request on the main thread.
 */
public interface INetListenner<T extends IBaseModel> {
    void onResult(T model);
}
