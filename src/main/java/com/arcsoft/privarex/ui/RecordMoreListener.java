package com.arcsoft.privarex.ui;

/**
 *  更多
 * 
 *
 */
public interface RecordMoreListener
{
    /**
     * 更多按钮点击
     */
    void onMoreClicked();
    
    
    /**
     * 回调
     * @param result
     * @param code
     */
    void onResult(boolean result, int code);
}
