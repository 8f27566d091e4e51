/*
 * Groups wallet entries under a month label, with each entry as the nested ListBean.
 */
package com.vallalin.client.Model;

import java.io.Serializable;
import java.util.List;

/** One month of user/userpaylist. */
public class UserQianBaoChongzMxModel implements Serializable {

    /**
     * A text label, not parsed here.
     */
    private String month;
    private List<ListBean> list;

    public String getMonth() {
        return month;
    }

    public List<ListBean> getList() {
        return list;
    }

    /** Same record as UserQianBaoJiaoYModel. */
    public static class ListBean extends UserQianBaoJiaoYModel {
    }
}
