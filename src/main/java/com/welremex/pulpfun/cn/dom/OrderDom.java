package com.welremex.pulpfun.cn.dom;

/**
 * The backend's order answer (code 1 with the order), and one order of the order list.
 */
public class OrderDom {
    private int code;
    private Order data;

    public int getCode() {
        return code;
    }

    public Order getData() {
        return data;
    }

    public static class Order {
        private String entNo;
        private String name;
        private float cost;
        private int state;
        private String createTime;

        public String getEntNo() {
            return entNo;
        }

        public String getName() {
            return name;
        }

        public float getCost() {
            return cost;
        }

        /** 0 unpaid, 1 paid. */
        public int getState() {
            return state;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
