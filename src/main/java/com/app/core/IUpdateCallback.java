package com.app.core;

/**
 * 版本更新仓库处理结果的回调
 */
public interface IUpdateCallback {

    /**
     * 分发结果的key：更新还是管家
     */
    String KEY_UPDATE = "update";
    /**
     * Further keys for the k argument of notifyResult, alongside KEY_UPDATE.
     */
    String KEY_RUBBISH = "rubbish";
    String KEY_MANAGER = "manager";

    /**
     * 输出升级号
     */
    void notifyCode(int updateCode);

    /**
     * @param k 更新｜手机管家
     * @param v 消息
     */
    void notifyResult(CharSequence k, CharSequence v);

    void notifyMessage(String sreqUrl);

    // 处理完成
    void notifyFinished();

}
