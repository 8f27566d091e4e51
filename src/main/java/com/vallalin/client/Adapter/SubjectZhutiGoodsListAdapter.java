/*
 * Drives an animated expandable list of products, where each group row is one product and its
 * children are that product's wholesale entries. A product with exactly one wholesale entry
 * reports no children and puts its prices and plus/minus controls straight into the group row. A
 * product with several entries shows a price range and a toggle that expands or collapses its
 * entries with animation. Before the list draws, the caller must call setContent and setData,
 * register both listeners, and supply a non-empty key together with setCartData when cart counts
 * should show. Counts are read by matching wholesale id against cartgoodsBeanLists, which is
 * refilled on every group bind. Plus/minus taps only change the shown number and report the change
 * through the two listeners; the adapter never writes to either cart list.
 */
package com.vallalin.client.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.Model.GoodsBean;
import com.vallalin.client.Model.OfenBuyGoodsListModel;
import com.vallalin.client.R;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.views.AnimatedExpandableListView;
import com.orhanobut.logger.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups come from goodsBeanlistsss and children from each group's getWholesale() list. Both views
 * share one ViewHolder type and one pair of listeners.
 */
public class SubjectZhutiGoodsListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    /**
     * Products backing the groups. getGroupCount and every bind read it directly, so setData must
     * run before the list first asks for counts.
     */
    private ArrayList<OfenBuyGoodsListModel> goodsBeanlistsss;

    /**
     * Activity used to inflate rows, load images with Glide, check the network and show toasts. It
     * is set by setContent.
     */
    private Activity mcontext;
    /**
     * Cart contents supplied by the caller. They are read only when key is non-empty, and then
     * they must be non-null because addAll copies them into cartgoodsBeanLists on each group bind.
     */
    private List<GoodsBean> cartgoodslists;
    /**
     * List this adapter is attached to. The group toggle uses it to ask whether a group is
     * expanded and to animate the expand or collapse.
     */
    private AnimatedExpandableListView my_ExpandListView;
    /**
     * Working list scanned by both views to find cart quantities. It is cleared at the start of
     * every getGroupView, so with an empty key it stays empty and every count shows 0.
     * getRealChildView reads it as the most recent group bind left it.
     */
    private List<GoodsBean> cartgoodsBeanLists = new ArrayList<>();
    /**
     * Called on every accepted plus tap. There is no null check, so it must be set before a tap
     * that passes the network and login checks.
     */
    public OnSelectedListenersaddcart onSelectedListenersaddcart;
    /**
     * Called on every accepted minus tap. Like the add listener, it must be set before such a tap.
     */
    public OnSelectedListenersdelcart onSelectedListenersdelcart;
    /**
     * Empty string means no user session. Plus and minus taps then only show the "please log in
     * first" toast, and cart counts are not looked up.
     */
    private String key = "";

    /**
     * Arguments are the wholesale bean, its id, a tag and the new shown count as text. The tag is
     * "1" for a one-step add, or the start_num string when the first add jumps straight to a
     * minimum quantity above 1.
     */
    public static interface OnSelectedListenersaddcart {
        void onSelectedListenersaddcart(GoodsBean childGoodsBeans, String childgoodsid, String addnumtag, String goodsnums);
    }

    /**
     * The third argument is "-2" when the item drops to zero and its row resets. Otherwise it is
     * the new shown count as text.
     */
    public static interface OnSelectedListenersdelcart {
        void onSelectedListenersdelcart(GoodsBean childGoodsBeans, String childgoodsid, String delnumtag);
    }

    /**
     * Stores the reference only. The caller must refresh the list view itself for new data to
     * appear.
     */
    public void setData(ArrayList<OfenBuyGoodsListModel> goodsBeanlistsss) {
        this.goodsBeanlistsss = goodsBeanlistsss;

    }

    /**
     * Any non-empty value turns on cart lookups and lets plus/minus taps through the login check.
     */
    public void setkey(String key) {
        this.key = key;
    }

    /**
     * Stores the reference. It takes effect on the next group bind, when cartgoodsBeanLists is
     * refilled from it.
     */
    public void setCartData(List<GoodsBean> cartgoodslists) {
        this.cartgoodslists = cartgoodslists;
    }

    /**
     * Must be called before the first bind, since inflation, Glide and the group toggle all use
     * these two references.
     */
    public void setContent(Activity context, AnimatedExpandableListView my_ExpandListView) {
        this.mcontext = context;
        this.my_ExpandListView = my_ExpandListView;
    }

    /**
     * One group per product in the list given to setData.
     */
    public int getGroupCount() {
        return goodsBeanlistsss.size();
    }

    /**
     * A single-entry product reports 0 children because its group row already carries that entry's
     * controls. For example, 1 entry gives 0 children, 3 entries give 3, and an empty wholesale
     * list also gives 0.
     */
    public int getRealChildrenCount(int groupPosition) {
        int childsize;
        if (goodsBeanlistsss.get(groupPosition).getWholesale().size() == 1) {
            childsize = 0;
        } else {
            childsize = goodsBeanlistsss.get(groupPosition).getWholesale().size();
        }
        return childsize;
    }

    public Object getGroup(int groupPosition) {
        return goodsBeanlistsss.get(groupPosition);
    }

    /**
     * childPosition indexes the product's wholesale list directly, matching how getRealChildView
     * picks its bean.
     */
    public Object getChild(int groupPosition, int childPosition) {
        return goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition);
    }

    /**
     * Group ids are simply the group positions.
     */
    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    /**
     * Child ids are the positions within the group, so the same id repeats across different
     * groups.
     */
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    public boolean hasStableIds() {
        return true;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Holder for both row layouts. A group row fills only its big/group fields and a child row
     * fills only its child fields, so each holder leaves the other set null.
     */
    class ViewHolder {
        private TextView tv_biggoodname, tv_goodscurrentprice, goods_bignums, tv_bigcurrentprice, tv_danwei, tv_chutag, tv_pjdanwei, tv_biggoodsprice, tv_bigpjdanwei, tv_childstartnum, tv_bigstartnum, tv_bigchutag, tv_bigdanwei, tv_goodsunilrice, goods_childnums, tv_marketprice, tv_miaosu, tv_bigmjmiaosu, tv_bigyajmiaosu, tv_mjmiaosu, tv_yajmiaosu;
        private ImageView number_childadd, iv_number1, number_bigadd, number_bigreduce, number_childreduce;
        private RelativeLayout rl_addsinglegood;
        private LinearLayout ll_bigtagshow, ll_childtagshow;
        private TableRow tr_bigrow1, rl_bigmjshow, rl_bigyajshow, rl_childmjshow, rl_childyajshow;
        private View view_first;
        private ImageView iv_goodimg;
    }

    /**
     * Centre-crops product thumbnails and shows the same default image both while loading and when
     * loading fails.
     */
    RequestOptions options = new RequestOptions().centerCrop()
            .placeholder(R.drawable.img_alldefault)
            .error(R.drawable.img_alldefault);

    /**
     * Binds one product row. It reuses the tagged holder, refreshes the cart copy, sets name,
     * divider and image, then branches on how many wholesale entries the product has. It sets tags
     * and deposit rows and rewires the plus/minus listeners on every call, so the captured
     * groupPosition always matches the row being shown.
     */
    public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView, ViewGroup parent) {
        View layout = convertView;
        final ViewHolder holder;
        if (layout == null) {
            holder = new ViewHolder();
            layout = mcontext.getLayoutInflater().inflate(R.layout.item_biggoodlist, null);
            holder.tv_biggoodname = (TextView) layout.findViewById(R.id.tv_biggoodname);
            holder.iv_goodimg = (ImageView) layout.findViewById(R.id.iv_goodimg);
            holder.tv_bigchutag = (TextView) layout.findViewById(R.id.tv_bigchutag);
            holder.tv_biggoodsprice = (TextView) layout.findViewById(R.id.tv_biggoodsprice);
            holder.tv_bigdanwei = (TextView) layout.findViewById(R.id.tv_bigdanwei);
            holder.iv_number1 = (ImageView) layout.findViewById(R.id.iv_number1);
            holder.rl_addsinglegood = (RelativeLayout) layout.findViewById(R.id.rl_addsinglegood);
            holder.number_bigadd = (ImageView) layout.findViewById(R.id.number_bigadd);
            holder.number_bigreduce = (ImageView) layout.findViewById(R.id.number_bigreduce);
            holder.goods_bignums = (TextView) layout.findViewById(R.id.goods_bignums);
            holder.tr_bigrow1 = (TableRow) layout.findViewById(R.id.tr_bigrow1);
            holder.tv_bigcurrentprice = (TextView) layout.findViewById(R.id.tv_bigcurrentprice);
            holder.tv_bigpjdanwei = (TextView) layout.findViewById(R.id.tv_bigpjdanwei);
            holder.tv_bigstartnum = (TextView) layout.findViewById(R.id.tv_bigstartnum);
            holder.tv_miaosu = (TextView) layout.findViewById(R.id.tv_miaosu); //描述
            holder.ll_bigtagshow = (LinearLayout) layout.findViewById(R.id.ll_bigtagshow);
            holder.rl_bigmjshow = (TableRow) layout.findViewById(R.id.rl_bigmjshow);
            holder.tv_bigmjmiaosu = (TextView) layout.findViewById(R.id.tv_bigmjmiaosu);
            holder.rl_bigyajshow = (TableRow) layout.findViewById(R.id.rl_bigyajshow);
            holder.tv_bigyajmiaosu = (TextView) layout.findViewById(R.id.tv_bigyajmiaosu);
            holder.view_first = layout.findViewById(R.id.view_first);
            layout.setTag(holder);
        } else {
            holder = (ViewHolder) layout.getTag();
        }
        // Both branches clear first, so cart matches from an earlier bind never linger. With an
        // empty key the list stays empty and every count binds as 0.
        if (key.equals("")) {
            cartgoodsBeanLists.clear();
        } else {
            cartgoodsBeanLists.clear();
            cartgoodsBeanLists.addAll(cartgoodslists);
        }
        holder.tv_biggoodname.setText(goodsBeanlistsss.get(groupPosition).getGoods_name());

        // The divider above a row is hidden only for the first group.
        if (groupPosition == 0) {
            holder.view_first.setVisibility(View.GONE);
        } else {
            holder.view_first.setVisibility(View.VISIBLE);
        }

        Glide.with(mcontext).load(goodsBeanlistsss.get(groupPosition).getThumb()).apply(options).into(holder.iv_goodimg);
        // The toggle listener is replaced on each bind. It asks the list for the current expanded
        // state instead of using isExpanded, so the tap acts on the state at tap time.
        holder.iv_number1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (my_ExpandListView.isGroupExpanded(groupPosition)) {
                    my_ExpandListView.collapseGroupWithAnimation(groupPosition);
                } else {
                    my_ExpandListView.expandGroupWithAnimation(groupPosition);
                }
            }
        });


        // Resets the row to the multi-entry look before branching, because a recycled row may
        // still show the single-entry controls from another product.
        holder.iv_number1.setVisibility(View.VISIBLE);
        holder.rl_addsinglegood.setVisibility(View.GONE);
        holder.goods_bignums.setVisibility(View.INVISIBLE);
        holder.number_bigreduce.setVisibility(View.INVISIBLE);
        holder.tr_bigrow1.setVisibility(View.GONE);
        holder.tv_bigstartnum.setVisibility(View.GONE);
        String goodsmiaosu = goodsBeanlistsss.get(groupPosition).getBrief();
        if (!goodsmiaosu.equals("")) {
            holder.tv_miaosu.setVisibility(View.VISIBLE);
            holder.tv_miaosu.setText(goodsmiaosu);
        } else {
            holder.tv_miaosu.setVisibility(View.GONE);
        }
        // These hold the cart quantity and the cart's two prices for the single wholesale entry.
        // They stay 0 or empty when no cart line matches.
        int big_goodsaddnum = 0;
        String mjdiscount = "";
        String cdisprice = "";
        // Single-entry product: the toggle is hidden and made unclickable, and the entry's tag,
        // units, prices and counter move into the group row.
        if (goodsBeanlistsss.get(groupPosition).getWholesale().size() == 1) {
            holder.iv_number1.setClickable(false);
            holder.iv_number1.setVisibility(View.GONE);
            holder.rl_addsinglegood.setVisibility(View.VISIBLE);
            holder.tr_bigrow1.setVisibility(View.VISIBLE);
            holder.tv_bigchutag.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getP_tag());
            holder.tv_bigdanwei.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getEvery_unit());
            holder.tv_bigpjdanwei.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getPinjie());
            String big_wholesaleid = goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_id();
            // The loop has no break, so if several cart lines share the wholesale id, the last one
            // wins for both the quantity and the volume prices.
            for (int h = 0; h < cartgoodsBeanLists.size(); h++) {
                if (cartgoodsBeanLists.get(h).getWholesale_id().equals(big_wholesaleid)) {
                    big_goodsaddnum = cartgoodsBeanLists.get(h).getNumber();
                }
                if (goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getIs_volume().equals("1") && cartgoodsBeanLists.get(h).getWholesale_id().equals(big_wholesaleid)) {
                    mjdiscount = cartgoodsBeanLists.get(h).getWholesale_price();
                    cdisprice = cartgoodsBeanLists.get(h).getGoods_price();
                }
            }

            // For a volume item ("1") already in the cart, the row shows the cart's prices:
            // goods_price as the current price and wholesale_price as the big price. Otherwise
            // both come from the wholesale entry itself.
            if (goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getIs_volume().equals("1")) {
                if (big_goodsaddnum > 0) {
                    holder.tv_bigcurrentprice.setText("￥" + cdisprice);
                    holder.tv_biggoodsprice.setText("￥" + mjdiscount);
                } else {
                    holder.tv_bigcurrentprice.setText("￥" + goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getUnit_price());
                    holder.tv_biggoodsprice.setText("￥" + goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_price());
                }
            } else {
                holder.tv_bigcurrentprice.setText("￥" + goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getUnit_price());
                holder.tv_biggoodsprice.setText("￥" + goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_price());
            }

            // A positive cart quantity shows the minus button and the count. Otherwise the text is
            // forced to "0", which the plus handler treats as the first add.
            if (big_goodsaddnum > 0) {
                holder.number_bigreduce.setVisibility(View.VISIBLE);
                holder.goods_bignums.setVisibility(View.VISIBLE);
                holder.goods_bignums.setText("" + big_goodsaddnum);
            } else {
                holder.goods_bignums.setText("0");
            }
            Logger.e(goodsBeanlistsss.get(groupPosition).getGoods_name());
            // start_num is parsed as an integer, so a non-numeric value throws here. For example,
            // "5" is above 1, so the row shows "5", the unit, and the minimum-order suffix.
            int biggoods_minnums = Integer.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getStart_num());
            if (biggoods_minnums > 1) {
                holder.tv_bigstartnum.setVisibility(View.VISIBLE);
                holder.tv_bigstartnum.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getStart_num() + goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getUnit() + "起批");
            } else {
                holder.tv_bigstartnum.setVisibility(View.GONE);
            }
        } else {
            // Multi-entry product: the toggle is usable, the counter stays hidden, and the
            // product-level tag, price range and unit are shown in place of a single price.
            holder.iv_number1.setClickable(true);
            holder.iv_number1.setVisibility(View.VISIBLE);
            holder.rl_addsinglegood.setVisibility(View.GONE);
            holder.goods_bignums.setVisibility(View.INVISIBLE);
            holder.number_bigreduce.setVisibility(View.INVISIBLE);
            holder.tr_bigrow1.setVisibility(View.GONE);
            holder.tv_bigstartnum.setVisibility(View.GONE);
            holder.tv_bigchutag.setText(goodsBeanlistsss.get(groupPosition).getP_tag());
            holder.tv_biggoodsprice.setText(goodsBeanlistsss.get(groupPosition).getPrice_range());
            holder.tv_bigdanwei.setText(goodsBeanlistsss.get(groupPosition).getEvery_unit());
        }
        // Tag area rules for single-entry products. The block shows if the entry is a volume item
        // or its package_price parses to more than 0. Inside it, the volume row and the deposit
        // row are each shown or emptied on their own.
        if (goodsBeanlistsss.get(groupPosition).getWholesale().size() == 1) {
            if (goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getIs_volume().equals("1") || Double.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getPackage_price()) > 0) {
                holder.ll_bigtagshow.setVisibility(View.VISIBLE);
            } else {
                holder.ll_bigtagshow.setVisibility(View.GONE);
            }

            if (goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getIs_volume().equals("1")) {
                holder.rl_bigmjshow.setVisibility(View.VISIBLE);
                holder.tv_bigmjmiaosu.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getVolume_title());
            } else {
                holder.tv_bigmjmiaosu.setText("");
                holder.rl_bigmjshow.setVisibility(View.GONE);
            }
            // package_price is parsed as a double. When it is positive, the deposit line joins the
            // per-piece prefix, the package name and the price, for example a package_price of
            // "2.00" ends the line with "￥2.00".
            if (Double.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getPackage_price()) > 0) {
                holder.rl_bigyajshow.setVisibility(View.VISIBLE);
                holder.tv_bigyajmiaosu.setText("单件" + goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getPackage_name() + "押金￥" + goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getPackage_price());
            } else {
                holder.tv_bigyajmiaosu.setText("");
                holder.rl_bigyajshow.setVisibility(View.GONE);
            }
        } else {
            // Multi-entry products never show the tag area, and the texts are blanked so a
            // recycled row keeps no old descriptions.
            holder.ll_bigtagshow.setVisibility(View.GONE);
            holder.tv_bigmjmiaosu.setText("");
            holder.rl_bigmjshow.setVisibility(View.GONE);
            holder.tv_bigyajmiaosu.setText("");
            holder.rl_bigyajshow.setVisibility(View.GONE);
        }

        // The toggle icon follows the expanded state passed in for this bind.
        if (isExpanded)
            holder.iv_number1.setBackgroundResource(R.drawable.img_shouqi);
        else
            holder.iv_number1.setBackgroundResource(R.drawable.img_xuanguige);
        // Plus tap on a single-entry row. It first checks the network (0 means unavailable) and
        // the key. From "0" it jumps to start_num when that exceeds 1 and sends start_num as the
        // tag, otherwise it shows 1. From any other count it adds one with tag "1". For example,
        // start_num "3": 0 shows 3 with tag "3", and the next tap shows 4 with tag "1". It always
        // uses wholesale entry 0, which matches the fact that these controls are visible only for
        // single-entry products.
        holder.number_bigadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int intnetworkState = Utils.isNetworkAvailable(mcontext);
                if (intnetworkState == 0) {
                    ToastUtil.show(mcontext, "请连接网络");
                } else {
                    if (key.equals("")) {
                        ToastUtil.show(mcontext, "请先登录");
                    } else {
                        String addnumtag = "1";
                        if (holder.goods_bignums.getText().toString().equals("0")) {
                            holder.number_bigreduce.setAnimation(getShowAnimation());
                            holder.number_bigreduce.setVisibility(View.VISIBLE);
                            holder.goods_bignums.setVisibility(View.VISIBLE);
                            int big_goodsnums = Integer.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getStart_num());
                            if (big_goodsnums > 1) {
                                holder.goods_bignums.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getStart_num());
                                addnumtag = goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getStart_num();
                            } else {
                                holder.goods_bignums.setText("1");
                            }
                        } else {
                            // If the text were somehow empty, the count stays as it is, but the
                            // listener below still fires with that text.
                            String numberStr = holder.goods_bignums.getText().toString().trim();
                            if (!TextUtils.isEmpty(numberStr)) {
                                int number = Integer.parseInt(numberStr);
                                holder.goods_bignums.setText(String.valueOf(++number));
                            }
                        }
                        onSelectedListenersaddcart.onSelectedListenersaddcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(0), goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_id(), addnumtag, holder.goods_bignums.getText().toString());
                    }
                }
            }
        });

        // Minus tap on a single-entry row. It applies the same network and login checks. A count
        // of 1, or a count equal to start_num, resets the row to 0, hides the controls and reports
        // "-2". Any other count drops by one and reports the new value. For example, with
        // start_num 3: 5 goes to 4 and reports "4", 4 goes to 3 and reports "3", then 3 resets and
        // reports "-2".
        holder.number_bigreduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int intnetworkState = Utils.isNetworkAvailable(mcontext);
                if (intnetworkState == 0) {
                    ToastUtil.show(mcontext, "请连接网络");
                } else {
                    if (key.equals("")) {
                        ToastUtil.show(mcontext, "请先登录");
                    } else {
                        String numberStr = holder.goods_bignums.getText().toString();
                        if (!TextUtils.isEmpty(numberStr)) {
                            int number = Integer.parseInt(numberStr);
                            if (number == 1) {
                                holder.number_bigreduce.setAnimation(getHiddenAnimation());
                                holder.number_bigreduce.setVisibility(View.GONE);
                                holder.goods_bignums.setText("0");
                                holder.goods_bignums.setVisibility(View.GONE);
                                onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(0), goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_id(), "-2");
                            } else {
                                int big_nums = Integer.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getStart_num());
                                if (number == big_nums) {
                                    holder.number_bigreduce.setAnimation(getHiddenAnimation());
                                    holder.number_bigreduce.setVisibility(View.GONE);
                                    holder.goods_bignums.setText("0");
                                    holder.goods_bignums.setVisibility(View.GONE);
                                    onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(0), goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_id(), "-2");
                                } else {
                                    holder.goods_bignums.setText(String.valueOf(--number));
                                    onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(0), goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_id(), holder.goods_bignums.getText().toString());
                                }
                            }
                        }
                    }
                }
            }
        });
        return layout;
    }

    /**
     * Binds one wholesale entry under an expanded product. It does not refresh cartgoodsBeanLists,
     * so quantities come from whatever the last getGroupView call loaded. Unlike the group row,
     * the counter is always available here, whatever the product's entry count.
     */
    @SuppressLint("NewApi")
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        View layout = convertView;
        final ViewHolder holder;
        if (layout == null) {
            holder = new ViewHolder();
            layout = mcontext.getLayoutInflater().inflate(R.layout.item_childgoodlist, null);
            holder.tv_goodscurrentprice = (TextView) layout.findViewById(R.id.tv_goodscurrentprice);
            holder.number_childadd = (ImageView) layout.findViewById(R.id.number_childadd);
            holder.number_childreduce = (ImageView) layout.findViewById(R.id.number_childreduce);
            holder.goods_childnums = (TextView) layout.findViewById(R.id.goods_childnums);
            holder.tv_pjdanwei = (TextView) layout.findViewById(R.id.tv_pjdanwei);
            holder.tv_childstartnum = (TextView) layout.findViewById(R.id.tv_childstartnum);
            holder.tv_chutag = (TextView) layout.findViewById(R.id.tv_chutag);
            holder.tv_goodsunilrice = (TextView) layout.findViewById(R.id.tv_goodsunilrice);
            holder.tv_danwei = (TextView) layout.findViewById(R.id.tv_danwei);
            holder.tv_marketprice = (TextView) layout.findViewById(R.id.tv_marketprice);
            holder.ll_childtagshow = (LinearLayout) layout.findViewById(R.id.ll_childtagshow);
            holder.rl_childmjshow = (TableRow) layout.findViewById(R.id.rl_childmjshow);
            holder.tv_mjmiaosu = (TextView) layout.findViewById(R.id.tv_mjmiaosu);
            holder.rl_childyajshow = (TableRow) layout.findViewById(R.id.rl_childyajshow);
            holder.tv_yajmiaosu = (TextView) layout.findViewById(R.id.tv_yajmiaosu);
            layout.setTag(holder);
        } else {
            holder = (ViewHolder) layout.getTag();
        }
        // The bean is captured once for the text fields. The click handlers look the entry up
        // again by groupPosition and childPosition at tap time.
        final GoodsBean childGoodsBeans = goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition);
        holder.tv_pjdanwei.setText(childGoodsBeans.getPinjie());
        // Parsed as an integer, so a non-numeric start_num throws. Values above 1 show the
        // minimum-order line, for example "6" followed by the unit.
        int mingoodstartnum = Integer.valueOf(childGoodsBeans.getStart_num());
        if (mingoodstartnum > 1) {
            holder.tv_childstartnum.setVisibility(View.VISIBLE);
            holder.tv_childstartnum.setText(childGoodsBeans.getStart_num() + childGoodsBeans.getUnit() + "起批");
        } else {
            holder.tv_childstartnum.setVisibility(View.GONE);
        }
        holder.tv_chutag.setText(childGoodsBeans.getP_tag());

        holder.tv_danwei.setText(childGoodsBeans.getEvery_unit());
        holder.tv_marketprice.setText("￥" + childGoodsBeans.getMarket_price());
        // Same tag rules as the single-entry group row: the area shows for a volume item or a
        // positive package_price, and the two inner rows are toggled on their own.
        if (childGoodsBeans.getIs_volume().equals("1") || Double.valueOf(childGoodsBeans.getPackage_price()) > 0) {
            holder.ll_childtagshow.setVisibility(View.VISIBLE);
        } else {
            holder.ll_childtagshow.setVisibility(View.GONE);
        }

        if (childGoodsBeans.getIs_volume().equals("1")) {
            holder.rl_childmjshow.setVisibility(View.VISIBLE);
            holder.tv_mjmiaosu.setText(childGoodsBeans.getVolume_title());
        } else {
            holder.tv_mjmiaosu.setText("");
            holder.rl_childmjshow.setVisibility(View.GONE);
        }
        if (Double.valueOf(childGoodsBeans.getPackage_price()) > 0) {
            holder.rl_childyajshow.setVisibility(View.VISIBLE);
            holder.tv_yajmiaosu.setText("单件" + childGoodsBeans.getPackage_name() + "押金￥" + childGoodsBeans.getPackage_price());
        } else {
            holder.tv_yajmiaosu.setText("");
            holder.rl_childyajshow.setVisibility(View.GONE);
        }
        // Resets the counter to hidden before the cart lookup, because a recycled child row may
        // still show another entry's count.
        holder.number_childreduce.setVisibility(View.INVISIBLE);
        holder.goods_childnums.setVisibility(View.INVISIBLE);
        int childaddnums = 0;
        String ymjdiscount = "";
        String cmjdiscount = "";
        String childwholesaleid = childGoodsBeans.getWholesale_id();
        // As in the group row, there is no break, so the last cart line with a matching wholesale
        // id supplies the quantity and, for volume items, both prices.
        for (int h = 0; h < cartgoodsBeanLists.size(); h++) {
            if (cartgoodsBeanLists.get(h).getWholesale_id().equals(childwholesaleid)) {
                childaddnums = cartgoodsBeanLists.get(h).getNumber();
            }
            if (childGoodsBeans.getIs_volume().equals("1") && cartgoodsBeanLists.get(h).getWholesale_id().equals(childwholesaleid)) {
                ymjdiscount = cartgoodsBeanLists.get(h).getGoods_price();
                cmjdiscount = cartgoodsBeanLists.get(h).getWholesale_price();
            }
        }
        // A volume item already in the cart shows the cart's goods_price as the current price and
        // wholesale_price as the unit price. Every other case uses the entry's own unit and
        // wholesale prices.
        if (childGoodsBeans.getIs_volume().equals("1")) {
            if (childaddnums > 0) {
                holder.tv_goodscurrentprice.setText("￥" + ymjdiscount);
                holder.tv_goodsunilrice.setText("￥" + cmjdiscount);
            } else {
                holder.tv_goodscurrentprice.setText("￥" + childGoodsBeans.getUnit_price());
                holder.tv_goodsunilrice.setText("￥" + childGoodsBeans.getWholesale_price());
            }
        } else {
            holder.tv_goodscurrentprice.setText("￥" + childGoodsBeans.getUnit_price());
            holder.tv_goodsunilrice.setText("￥" + childGoodsBeans.getWholesale_price());
        }
        // The text is set to "0" when the entry is absent from the cart, because the plus handler
        // detects a first add by that exact text.
        if (childaddnums > 0) {
            holder.number_childreduce.setVisibility(View.VISIBLE);
            holder.goods_childnums.setVisibility(View.VISIBLE);
            holder.goods_childnums.setText("" + childaddnums);
        } else {
            holder.goods_childnums.setText("0");
        }
        // Same counting rules as the group plus button, applied to the entry at childPosition. A
        // first add jumps to start_num when it is above 1 and sends it as the tag; later taps add
        // one with tag "1".
        holder.number_childadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int intnetworkState = Utils.isNetworkAvailable(mcontext);
                if (intnetworkState == 0) {
                    ToastUtil.show(mcontext, "请连接网络");
                } else {
                    if (key.equals("")) {
                        ToastUtil.show(mcontext, "请先登录");
                    } else {
                        String addchildnumtag = "1";
                        if (holder.goods_childnums.getText().toString().equals("0")) {
                            holder.number_childreduce.setAnimation(getShowAnimation());
                            holder.number_childreduce.setVisibility(View.VISIBLE);
                            holder.goods_childnums.setVisibility(View.VISIBLE);
                            int child_child_goodsnums = Integer.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getStart_num());
                            if (child_child_goodsnums > 1) {
                                holder.goods_childnums.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getStart_num());
                                addchildnumtag = goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getStart_num();
                            } else {
                                holder.goods_childnums.setText("1");
                            }
                        } else {
                            String numberStr = holder.goods_childnums.getText().toString().trim();
                            if (!TextUtils.isEmpty(numberStr)) {
                                int number = Integer.parseInt(numberStr);
                                holder.goods_childnums.setText(String.valueOf(++number));
                            }
                        }
                        onSelectedListenersaddcart.onSelectedListenersaddcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition), goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getWholesale_id(), addchildnumtag, holder.goods_childnums.getText().toString());
                    }
                }
            }
        });
        // Same rules as the group minus button. The entry resets to 0 with "-2" when the count is
        // 1 or equals start_num, otherwise it drops by one and reports the new count.
        holder.number_childreduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                int intnetworkState = Utils.isNetworkAvailable(mcontext);
                if (intnetworkState == 0) {
                    ToastUtil.show(mcontext, "请连接网络");
                } else {
                    if (key.equals("")) {
                        ToastUtil.show(mcontext, "请先登录");
                    } else {
                        String numberStr = holder.goods_childnums.getText().toString();
                        if (!TextUtils.isEmpty(numberStr)) {
                            int number = Integer.parseInt(numberStr);
                            if (number == 1) {
                                holder.number_childreduce.setAnimation(getHiddenAnimation());
                                holder.number_childreduce.setVisibility(View.GONE);
                                holder.goods_childnums.setText("0");
                                holder.goods_childnums.setVisibility(View.GONE);
                                onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition), goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getWholesale_id(), "-2");
                            } else {
                                int child_nums = Integer.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getStart_num());
                                if (number == child_nums) {
                                    holder.number_childreduce.setAnimation(getHiddenAnimation());
                                    holder.number_childreduce.setVisibility(View.GONE);
                                    holder.goods_childnums.setText("0");
                                    holder.goods_childnums.setVisibility(View.GONE);
                                    onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition), goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getWholesale_id(), "-2");
                                } else {
                                    holder.goods_childnums.setText(String.valueOf(--number));
                                    onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition), goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getWholesale_id(), holder.goods_childnums.getText().toString());
                                }

                            }
                        }
                    }
                }
            }
        });
        return layout;
    }

    /**
     * Must be set before the first accepted plus tap, because the handlers call it without a null
     * check.
     */
    public void setOnSelectedListenersaddcart(OnSelectedListenersaddcart onSelectedListenersaddcart) {
        this.onSelectedListenersaddcart = onSelectedListenersaddcart;
    }

    /**
     * Must be set before the first accepted minus tap, for the same reason.
     */
    public void setOnSelectedListenersdelcart(OnSelectedListenersdelcart onSelectedListenersdelcart) {
        this.onSelectedListenersdelcart = onSelectedListenersdelcart;
    }

    /**
     * Played when the minus button first appears. In 500 ms it spins two full turns about its
     * centre, slides in from two of its own widths to the right, and fades from transparent to
     * opaque. All three run together on one shared interpolator, because the set is built with
     * true.
     */
    private Animation getShowAnimation() {
        AnimationSet set = new AnimationSet(true);

        RotateAnimation rotate = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);

        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2f, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        set.addAnimation(translate);

        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        set.addAnimation(alpha);

        set.setDuration(500);
        return set;
    }

    /**
     * Mirror of the show animation, played when a count resets to zero. It spins two turns, slides
     * out two widths to the right and fades to transparent over the same 500 ms.
     */
    private Animation getHiddenAnimation() {
        AnimationSet set = new AnimationSet(true);

        RotateAnimation rotate = new RotateAnimation(0, 720,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);

        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 2f,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
        set.addAnimation(translate);

        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        set.addAnimation(alpha);

        set.setDuration(500);
        return set;
    }


}
