/*
 * Models a two-level category tree: a top category with a name, and its children. Only the
 * children carry cat_id and act_type, so only a child can be picked out by an id.
 */
package com.vallalin.client.Model;

import java.io.Serializable;
import java.util.List;

/** One top category of goods/classifytree. */
public class GoodsClassifyTreeModel implements Serializable {

    private String cat_name;
    private List<ChildBean> child;

    public String getCat_name() {
        return cat_name;
    }

    public List<ChildBean> getChild() {
        return child;
    }

    public static class ChildBean implements Serializable {

        private String cat_id;
        private String cat_name;
        /**
         * Kept as raw text. No values for it are defined here.
         */
        private String act_type;

        public String getCat_id() {
            return cat_id;
        }

        public String getCat_name() {
            return cat_name;
        }

        public String getAct_type() {
            return act_type;
        }
    }
}
