package com.lanveria.jsontoview.event;

/**异步网络请求回调
 */
public interface NetworkCallBack extends BaseCallBack {
    /** 加载失败 */
    public void loadJsonDataFailure();
    /** 加载成功 */
    public void loadJsonDataSuccess(String loadData);
}
