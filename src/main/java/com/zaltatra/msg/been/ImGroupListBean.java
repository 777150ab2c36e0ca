/*
 * Wraps a list of ImGroupItemBean entries on ImNetBaseBean; datas stays null until set.
 */
package com.zaltatra.msg.been;

import java.util.List;

/**
 * 群组列表信息
 */
public class ImGroupListBean extends ImNetBaseBean{
    private List<ImGroupItemBean> datas;

    public List<ImGroupItemBean> getDatas() {
        return datas;
    }

    public void setDatas(List<ImGroupItemBean> datas) {
        this.datas = datas;
    }
}
