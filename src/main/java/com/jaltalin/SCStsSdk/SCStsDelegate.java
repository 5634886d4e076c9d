package com.jaltalin.SCStsSdk;

/**
 * 统计SDK的结果回调
 */
public interface SCStsDelegate {
    /** 0 成功，1 参数不全 */
    void SCStsInitResult(int initRet);

    /** 1 服务器已收到，0 所有服务器都失败 */
    void SCStsSendResult(int success);
}
