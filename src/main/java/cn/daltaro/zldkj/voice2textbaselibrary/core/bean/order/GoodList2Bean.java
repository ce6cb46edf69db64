package cn.daltaro.zldkj.voice2textbaselibrary.core.bean.order;

import java.util.List;

/**
 * The transcription-time goods: the price list, the lines that describe them and a notice.
 */
public class GoodList2Bean {

    private List<GoodsPriceArrayBean> goods_price_array;
    private List<String> goods_describe_array;
    private List<String> goods_notice_array;
    private String goods_notice;

    public List<GoodsPriceArrayBean> getGoods_price_array() {
        return goods_price_array;
    }

    public void setGoods_price_array(List<GoodsPriceArrayBean> goods_price_array) {
        this.goods_price_array = goods_price_array;
    }

    public List<String> getGoods_describe_array() {
        return goods_describe_array;
    }

    public void setGoods_describe_array(List<String> goods_describe_array) {
        this.goods_describe_array = goods_describe_array;
    }

    public List<String> getGoods_notice_array() {
        return goods_notice_array;
    }

    public void setGoods_notice_array(List<String> goods_notice_array) {
        this.goods_notice_array = goods_notice_array;
    }

    public String getGoods_notice() {
        return goods_notice;
    }

    public void setGoods_notice(String goods_notice) {
        this.goods_notice = goods_notice;
    }

    /** One package of transcription time; selec marks the one picked on screen. */
    public static class GoodsPriceArrayBean {

        private String goods_id;
        private String goods_name;
        private String goods_price;
        private String goods_true_price;
        private String goods_price_detail;
        private String goods_marketing_label;
        private boolean selec;

        public String getGoods_id() {
            return goods_id;
        }

        public void setGoods_id(String goods_id) {
            this.goods_id = goods_id;
        }

        public String getGoods_name() {
            return goods_name;
        }

        public void setGoods_name(String goods_name) {
            this.goods_name = goods_name;
        }

        public String getGoods_price() {
            return goods_price;
        }

        public void setGoods_price(String goods_price) {
            this.goods_price = goods_price;
        }

        public String getGoods_true_price() {
            return goods_true_price;
        }

        public void setGoods_true_price(String goods_true_price) {
            this.goods_true_price = goods_true_price;
        }

        public String getGoods_price_detail() {
            return goods_price_detail;
        }

        public void setGoods_price_detail(String goods_price_detail) {
            this.goods_price_detail = goods_price_detail;
        }

        public String getGoods_marketing_label() {
            return goods_marketing_label;
        }

        public void setGoods_marketing_label(String goods_marketing_label) {
            this.goods_marketing_label = goods_marketing_label;
        }

        public boolean isSelec() {
            return selec;
        }

        public void setSelec(boolean selec) {
            this.selec = selec;
        }

    }

}
