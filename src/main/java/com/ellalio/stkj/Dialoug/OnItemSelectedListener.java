/*
 * Callback that receives the string value chosen in a selection.
 */
package com.ellalio.stkj.Dialoug;

/**
 * @描述 监听点击后获取所选择的项
 *
 */

public interface OnItemSelectedListener {
    void getSelectedItem(String selectedValue);
}
