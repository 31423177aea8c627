/*
 * Single callback, reflectLayout, run once delayed image loading has finished.
 */
package com.solvito.imageLoder;

public interface ImageReflectCallBackInterface {

    /**
     * 图片延迟加载完成后, 执行的方法
     */
    public void reflectLayout();
}
