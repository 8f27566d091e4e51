/*
 * Models a three-level store-class tree: ShopStyleModel, then ChildBeanX, then ChildBean. Only the
 * leaf ChildBean has an id and a flag that can be changed, so the choice is stored on the leaves
 * inside the same objects that hold the tree.
 */
package com.vallalin.client.Model;

import java.io.Serializable;
import java.util.List;

/** One store class of store/getstoreclass with two levels below it. */
public class ShopStyleModel implements Serializable {

    private String class_name;
    private List<ChildBeanX> child;

    public String getClass_name() {
        return class_name;
    }

    public List<ChildBeanX> getChild() {
        return child;
    }

    /**
     * The middle level has a name but no id of its own.
     */
    public static class ChildBeanX implements Serializable {

        private String class_name;
        private List<ChildBean> child;

        public String getClass_name() {
            return class_name;
        }

        public List<ChildBean> getChild() {
            return child;
        }

        public static class ChildBean implements Serializable {

            private String class_id;
            private String class_name;
            /**
             * Starts as false. It is the only field in the tree that has a setter.
             */
            private boolean choosed;//是否选中

            public String getClass_id() {
                return class_id;
            }

            public String getClass_name() {
                return class_name;
            }

            public boolean isChoosed() {
                return choosed;
            }

            public void setChoosed(boolean choosed) {
                this.choosed = choosed;
            }
        }
    }
}
