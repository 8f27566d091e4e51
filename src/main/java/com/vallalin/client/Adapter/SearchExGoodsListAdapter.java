/*
 * Binds search results to a two-level animated expandable list. Each group row is a product and
 * each child row is one of its wholesale specs, and the user can change cart counts from either
 * level. A product with exactly one spec shows no children: its group row carries that spec's
 * prices, start-quantity note and add/reduce buttons. A product with several specs shows a price
 * range and an arrow that expands or collapses it. The host must call setContent, setData, setkey
 * and setCartData and register both listeners before rows are drawn or tapped, because getters and
 * click handlers read those fields directly. Taps update the row text at once and report the
 * change through the add or delete listener; an add also flies a ball image toward the cart icon
 * on an overlay layer.
 */
package com.vallalin.client.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallalin.client.Model.CategoryGoodsListModel;
import com.vallalin.client.Model.GoodsBean;
import com.vallalin.client.R;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.views.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Supplies children through the getRealChildrenCount and getRealChildView overrides that the
 * animated base adapter declares, alongside the usual group methods.
 */
public class SearchExGoodsListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {


    /**
     * Receives every add tap from group and child rows; it is called without a null check, so it
     * must be set before any add button is tapped.
     */
    public OnSelectedListenersaddcart onSelectedListenersaddcart;
    /**
     * The hosting Activity, used to inflate rows, load images, check the network, show toasts and
     * reach the window's decor view for the flying-ball layer.
     */
    private Activity mcontext;
    /**
     * Cart icon whose window y position is the vertical end point of the flying-ball animation.
     */
    private ImageView iv_shopcar;
    /**
     * Overlay layer created fresh by each setAnim call; only the most recent one is kept in this
     * field.
     */
    private ViewGroup anim_mask_layout;
    /**
     * One product per group; each product's wholesale list holds its specs, which become the child
     * rows.
     */
    private ArrayList<CategoryGoodsListModel.ListBean> goodsBeanlistsss;//父类集合
    private String key = "";
    /**
     * Cart entries supplied by the host; they are copied into cartgoodsBeanLists on each group
     * bind when key is non-empty, so this list must be set by then.
     */
    private List<GoodsBean> cartgoodslists;
    /**
     * Working copy of the cart that rows search by wholesale_id. It is rebuilt in getGroupView,
     * and getRealChildView reads whatever the latest group bind left in it.
     */
    private List<GoodsBean> cartgoodsBeanLists = new ArrayList<>();
    /**
     * The list this adapter feeds; the group arrow calls its animated expand and collapse methods.
     */
    private AnimatedExpandableListView my_ExpandListView;
    /**
     * Shared Glide options: thumbnails are center-cropped, and the same default drawable is shown
     * while loading and when loading fails.
     */
    RequestOptions options = new RequestOptions().centerCrop().placeholder(R.drawable.img_alldefault).error(R.drawable.img_alldefault);

    /**
     * Keeps the caller's list by reference; it must be non-null before getGroupCount runs.
     */
    public void setData(ArrayList<CategoryGoodsListModel.ListBean> goodsBeanlistsss) {
        this.goodsBeanlistsss = goodsBeanlistsss;
    }

    /**
     * Rows call equals on key, so it must be non-null. While it stays empty, rows show no cart
     * counts and add or reduce taps only show a toast.
     */
    public void setkey(String key) {
        this.key = key;
    }

    /**
     * Read on every group bind while key is non-empty; addAll copies its entries into the working
     * cart list.
     */
    public void setCartData(List<GoodsBean> cartgoodslists) {
        this.cartgoodslists = cartgoodslists;
    }

    /**
     * Stores the Activity, cart icon and expandable list together; all three are needed before the
     * first row is drawn or a ball is animated.
     */
    public void setContent(Activity context, ImageView iv, AnimatedExpandableListView aa_my_ExpandListView) {
        this.mcontext = context;
        this.iv_shopcar = iv;
        this.my_ExpandListView = aa_my_ExpandListView;
    }

    /**
     * 获取组的个数
     *
     * @return
     */
    @Override
    public int getGroupCount() {
        return goodsBeanlistsss.size();
    }

    /**
     * 获取指定组中子元素的个数，只有一个规格时不显示子元素
     *
     * @param groupPosition
     * @return
     */
    @Override
    public int getRealChildrenCount(int groupPosition) {
        // A product with one spec reports zero children because its group row already shows that
        // spec. For example, three specs give 3 children and one spec gives 0.
        return goodsBeanlistsss.get(groupPosition).getWholesale().size() == 1 ? 0 : goodsBeanlistsss.get(groupPosition).getWholesale().size();
    }

    /**
     * 获取指定组中的数据
     *
     * @param groupPosition
     * @return
     */
    @Override
    public Object getGroup(int groupPosition) {
        return goodsBeanlistsss.get(groupPosition);
    }

    /**
     * 获取指定组中的指定子元素数据
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Child positions index straight into the product's wholesale list, so child i is spec i.
        return goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition);
    }

    /**
     * 获取组的ID
     *
     * @param groupPosition
     * @return
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    /**
     * 获取指定组中的指定子元素ID
     *
     * @param groupPosition
     * @param childPosition
     * @return
     */
    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * 判断组和元素的ID是否稳定
     *
     * @return
     */
    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * 子元素是否可选中
     */

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 创建组中布局
     *
     * @param groupPosition 组的位置
     * @param isExpanded    组是否打开
     * @param convertView   重用已有的布局View,如果null，需要定义一个布局
     * @param parent
     * @return
     */
    @Override
    public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A recycled row reuses the holder stored in its tag; a new row inflates the product
        // layout and caches its views once.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mcontext.getLayoutInflater().inflate(R.layout.item_biggoodlist, null);
            holder.tv_biggoodname = convertView.findViewById(R.id.tv_biggoodname);
            holder.iv_goodimg = convertView.findViewById(R.id.iv_goodimg);
            holder.tv_bigchutag = convertView.findViewById(R.id.tv_bigchutag);
            holder.tv_biggoodsprice = convertView.findViewById(R.id.tv_biggoodsprice);
            holder.tv_bigdanwei = convertView.findViewById(R.id.tv_bigdanwei);
            holder.iv_number1 = convertView.findViewById(R.id.iv_number1);
            holder.rl_addsinglegood = convertView.findViewById(R.id.rl_addsinglegood);
            holder.number_bigadd = convertView.findViewById(R.id.number_bigadd);
            holder.number_bigreduce = convertView.findViewById(R.id.number_bigreduce);
            holder.goods_bignums = convertView.findViewById(R.id.goods_bignums);
            holder.tr_bigrow1 = convertView.findViewById(R.id.tr_bigrow1);
            holder.tv_bigcurrentprice = convertView.findViewById(R.id.tv_bigcurrentprice);
            holder.tv_bigpjdanwei = convertView.findViewById(R.id.tv_bigpjdanwei);
            holder.tv_bigstartnum = convertView.findViewById(R.id.tv_bigstartnum);
            holder.tv_miaosu = convertView.findViewById(R.id.tv_miaosu);
            holder.ll_bigtagshow = convertView.findViewById(R.id.ll_bigtagshow);
            holder.rl_bigmjshow = convertView.findViewById(R.id.rl_bigmjshow);
            holder.tv_bigmjmiaosu = convertView.findViewById(R.id.tv_bigmjmiaosu);
            holder.rl_bigyajshow = convertView.findViewById(R.id.rl_bigyajshow);
            holder.tv_bigyajmiaosu = convertView.findViewById(R.id.tv_bigyajmiaosu);
            holder.view_first = convertView.findViewById(R.id.view_first);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //未登录时不显示购物车数量
        if (key.equals("")) {
            // With an empty key the working copy stays empty, so every row shows a count of zero
            // and the spec's own prices.
            cartgoodsBeanLists.clear();
        } else {
            // Rebuilt on every group bind so counts follow the latest list given to setCartData;
            // child rows bound afterwards read this same copy.
            cartgoodsBeanLists.clear();
            cartgoodsBeanLists.addAll(cartgoodslists);
        }

        // The title is written on every bind so a recycled row never keeps another product's name.
        holder.tv_biggoodname.setText(goodsBeanlistsss.get(groupPosition).getGoods_name());

        // Only the first group row hides view_first; every other row shows it.
        if (groupPosition == 0) {
            holder.view_first.setVisibility(View.GONE);
        } else {
            holder.view_first.setVisibility(View.VISIBLE);
        }

        // Glide loads the thumbnail into the reused image view, replacing whatever a recycled row
        // showed before.
        Glide.with(mcontext).load(goodsBeanlistsss.get(groupPosition).getThumb()).apply(options).into(holder.iv_goodimg);
        // The arrow reads the list's expanded state at tap time, so the toggle stays correct after
        // recycling. setOnClickListener also makes the view clickable, which is why the
        // single-spec branch below must run afterwards to turn clicks off again.
        holder.iv_number1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (my_ExpandListView.isGroupExpanded(groupPosition)) {
                    my_ExpandListView.collapseGroupWithAnimation(groupPosition);
                } else {
                    my_ExpandListView.expandGroupWithAnimation(groupPosition);
                }
            }
        });

        //设置默认显示
        holder.iv_number1.setVisibility(View.VISIBLE);
        // Recycled rows keep their earlier visibility, so every view the branches toggle is reset
        // here before the spec-count branch sets what this product needs.
        holder.rl_addsinglegood.setVisibility(View.GONE);
        holder.goods_bignums.setVisibility(View.INVISIBLE);
        holder.number_bigreduce.setVisibility(View.INVISIBLE);
        holder.tr_bigrow1.setVisibility(View.GONE);
        holder.tv_bigstartnum.setVisibility(View.GONE);

        // getBrief must be non-null because equals is called on it; an empty brief hides the
        // description line.
        String briefstr = goodsBeanlistsss.get(groupPosition).getBrief();
        if (!briefstr.equals("")) {
            holder.tv_miaosu.setVisibility(View.VISIBLE);
            holder.tv_miaosu.setText(briefstr);
        } else {
            holder.tv_miaosu.setVisibility(View.GONE);
        }
        //填充数据
        //默认
        String mjgoods_price = "";
        // Volume prices come from the matching cart entry, not from the product, and stay empty
        // unless such an entry is found.
        String mjwholesale_price = "";
        int addbignumber0 = 0;

        // Single-spec product: the group row becomes the buy row for wholesale entry 0, with the
        // arrow hidden and the add box and price row shown.
        if (goodsBeanlistsss.get(groupPosition).getWholesale().size() == 1) {

            holder.iv_number1.setClickable(false);
            holder.iv_number1.setVisibility(View.GONE);
            holder.rl_addsinglegood.setVisibility(View.VISIBLE);
            holder.tr_bigrow1.setVisibility(View.VISIBLE);

            // Tag, unit and pinjie texts come from the single spec rather than from the product.
            holder.tv_bigchutag.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getP_tag());
            holder.tv_bigdanwei.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getEvery_unit());
            holder.tv_bigpjdanwei.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getPinjie());

            // Scans the whole cart; if two entries share this wholesale_id, the last one's count
            // and prices win.
            String wholesaleOnebigid = goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_id();
            for (int i = 0; i < cartgoodsBeanLists.size(); i++) {
                if (cartgoodsBeanLists.get(i).getWholesale_id().equals(wholesaleOnebigid)) {
                    addbignumber0 = cartgoodsBeanLists.get(i).getNumber();
                }
                if (goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getIs_volume().equals("1") && cartgoodsBeanLists.get(i).getWholesale_id().equals(wholesaleOnebigid)) {
                    mjgoods_price = cartgoodsBeanLists.get(i).getGoods_price();
                    mjwholesale_price = cartgoodsBeanLists.get(i).getWholesale_price();
                }
            }

            // A volume-priced spec already in the cart shows the cart's goods_price and
            // wholesale_price; otherwise the spec's own unit and wholesale prices are shown. For
            // example, is_volume "1" with cart count 3 uses the cart prices, while count 0 falls
            // back to the spec's.
            if (goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getIs_volume().equals("1") && addbignumber0 > 0) {
                holder.tv_bigcurrentprice.setText("￥" + mjgoods_price);
                holder.tv_biggoodsprice.setText("￥" + mjwholesale_price);
            } else {
                holder.tv_bigcurrentprice.setText("￥" + goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getUnit_price());
                holder.tv_biggoodsprice.setText("￥" + goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_price());
            }

            // A positive cart count reveals the reduce button and the count. Otherwise the count
            // text is set to "0", which the add handler reads as the first-add case.
            if (addbignumber0 > 0) {
                holder.number_bigreduce.setVisibility(View.VISIBLE);
                holder.goods_bignums.setVisibility(View.VISIBLE);
                holder.goods_bignums.setText("" + addbignumber0);
            } else {
                holder.goods_bignums.setText("0");
            }

            // start_num must parse as an integer. Values above 1 show the start-quantity note,
            // built from start_num, unit and a fixed suffix.
            if (Integer.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getStart_num()) > 1) {
                holder.tv_bigstartnum.setVisibility(View.VISIBLE);
                holder.tv_bigstartnum.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getStart_num() + goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getUnit() + "起批");
            } else {
                holder.tv_bigstartnum.setVisibility(View.GONE);
            }

        } else {
            // Multi-spec product: the arrow is clickable and the row shows the product-level tag,
            // price range and unit, with the count controls hidden.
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


        // The tag area is shown for a single spec when it is volume-priced or has a positive
        // package_price, which must parse as a double. Multi-spec rows always hide it and clear
        // both texts.
        if (goodsBeanlistsss.get(groupPosition).getWholesale().size() == 1) {
            if (!goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getIs_volume().equals("1") &&
                    !(Double.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getPackage_price()) > 0)) {
                holder.ll_bigtagshow.setVisibility(View.GONE);
            } else {
                holder.ll_bigtagshow.setVisibility(View.VISIBLE);
            }

            if (goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getIs_volume().equals("1")) {
                holder.rl_bigmjshow.setVisibility(View.VISIBLE);
                holder.tv_bigmjmiaosu.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getVolume_title());
            } else {
                holder.tv_bigmjmiaosu.setText("");
                holder.rl_bigmjshow.setVisibility(View.GONE);
            }

            // A positive package_price shows the per-item deposit line, combining package_name and
            // package_price.
            if (Double.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getPackage_price()) > 0) {
                holder.rl_bigyajshow.setVisibility(View.VISIBLE);
                holder.tv_bigyajmiaosu.setText("单件" + goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getPackage_name() + "押金￥" + goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getPackage_price());
            } else {
                holder.tv_bigyajmiaosu.setText("");
                holder.rl_bigyajshow.setVisibility(View.GONE);
            }

        } else {
            holder.ll_bigtagshow.setVisibility(View.GONE);
            holder.tv_bigmjmiaosu.setText("");
            holder.rl_bigmjshow.setVisibility(View.GONE);
            holder.tv_bigyajmiaosu.setText("");
            holder.rl_bigyajshow.setVisibility(View.GONE);
        }

        // The arrow's background follows the isExpanded flag passed in, so it flips whenever the
        // list rebinds the group after expanding or collapsing.
        if (isExpanded) {
            holder.iv_number1.setBackgroundResource(R.drawable.img_shouqi);
        } else {
            holder.iv_number1.setBackgroundResource(R.drawable.img_xuanguige);
        }


        holder.number_bigadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An add tap needs an available network and a non-empty key; otherwise only a
                // toast appears and neither the count nor the cart changes.
                if (Utils.isNetworkAvailable(mcontext) == 0) {
                    ToastUtil.show(mcontext, "请连接网络");
                } else if (key.equals("")) {
                    ToastUtil.show(mcontext, "请先登录");
                } else {
                    String addbignumtag;
                    // addbignumtag is the quantity this tap adds; it is reported to the listener
                    // together with the new shown count.
                    addbignumtag = "1";

                    String numbers = holder.goods_bignums.getText().toString();

                    // A shown "0" means the spec is not in the cart yet, so the first add jumps
                    // straight to start_num when that exceeds 1. For example, start_num "5" shows
                    // "5" and reports added "5" and count "5"; with start_num "1" it shows "1" and
                    // reports "1" and "1".
                    if (numbers.equals("0")) {
                        holder.number_bigreduce.setAnimation(getShowAnimation());
                        holder.number_bigreduce.setVisibility(View.VISIBLE);
                        holder.goods_bignums.setVisibility(View.VISIBLE);
                        if (Integer.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getStart_num()) > 1) {
                            holder.goods_bignums.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getStart_num());
                            addbignumtag = goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getStart_num();
                        } else {
                            holder.goods_bignums.setText("1");
                        }
                    } else {
                        // Later adds step by one: a shown "5" becomes "6" and the listener gets
                        // added "1" and count "6". An empty text is left as it is and is still
                        // reported.
                        String goods_number = holder.goods_bignums.getText().toString().trim();
                        if (!TextUtils.isEmpty(goods_number)) {
                            int number = Integer.parseInt(goods_number);
                            number++;
                            String numberString = String.valueOf(number);
                            holder.goods_bignums.setText(numberString);
                        }
                    }

                    // Logs the add button's window position; v is the clicked button itself, so
                    // startLocation below receives the same coordinates.
                    int[] loc = new int[2];
                    holder.number_bigadd.getLocationInWindow(loc);
                    for (int i = 0; i < loc.length; i++) {
                        Log.i("fyg", String.valueOf(loc[i]));
                    }
                    int[] startLocation = new int[2];
                    v.getLocationInWindow(startLocation);
                    // A new ball image is made for each tap and handed to setAnim, which places it
                    // on a new overlay layer at the button's position.
                    ImageView ball = new ImageView(mcontext);
                    ball.setImageResource(R.drawable.img_number3);
                    setAnim(ball, startLocation);

                    // The group row reports wholesale entry 0, the same spec its count and prices
                    // were read from in the single-spec branch.
                    onSelectedListenersaddcart.onSelectedListenersaddcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(0), goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_id(), addbignumtag, holder.goods_bignums.getText().toString());

                }
            }
        });

        holder.number_bigreduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A reduce tap runs the same network and key checks. The delete listener is called
                // without a null check, so it must be registered first.
                if (Utils.isNetworkAvailable(mcontext) == 0) {
                    ToastUtil.show(mcontext, "请连接网络");
                } else if (key.equals("")) {
                    ToastUtil.show(mcontext, "请先登录");
                } else {
                    String numbers = holder.goods_bignums.getText().toString();
                    if (!TextUtils.isEmpty(numbers)) {
                        int number = Integer.parseInt(numbers);
                        // A count of 1 clears the spec: the reduce button animates out, the count
                        // becomes "0" and is hidden, and the listener gets "-2" in place of a
                        // count.
                        if (number == 1) {
                            //更新购物车的数量处理
                            holder.number_bigreduce.setAnimation(getHiddenAnimation());
                            holder.number_bigreduce.setVisibility(View.GONE);
                            holder.goods_bignums.setText("0");
                            holder.goods_bignums.setVisibility(View.GONE);
                            onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(0), goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_id(), "-2");
                        } else if (number == Integer.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getStart_num())) {
                            //减到起批数量时直接清零
                            holder.number_bigreduce.setAnimation(getHiddenAnimation());
                            // Reaching start_num also clears instead of going below the minimum.
                            // With start_num "5", a shown "5" goes to "0" and reports "-2", while
                            // "6" becomes "5" and reports "5".
                            holder.number_bigreduce.setVisibility(View.GONE);
                            holder.goods_bignums.setText("0");
                            holder.goods_bignums.setVisibility(View.GONE);

                            onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(0), goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_id(), "-2");
                        } else {
                            // Any other count steps down by one, and the listener receives the new
                            // count as text.
                            number--;
                            String numberString = String.valueOf(number);
                            holder.goods_bignums.setText(numberString);

                            //更新购物车的数量处理
                            onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(0), goodsBeanlistsss.get(groupPosition).getWholesale().get(0).getWholesale_id(), holder.goods_bignums.getText().toString());
                        }
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * 创建子View,为Body中的内容
     *
     * @param groupPosition 组位置
     * @param childPosition 子元素位置
     * @param isLastChild   子元素是够处于组中的最后一个
     * @param convertView   重用已有的布局View,如果为null，需要定义一个布局
     * @param parent
     * @return
     */

    @SuppressLint("NewApi")
    @Override
    public View getRealChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Child rows use their own layout and fill only the child fields of the shared holder.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mcontext.getLayoutInflater().inflate(R.layout.item_childgoodlist, null);
            holder.tv_goodscurrentprice = convertView.findViewById(R.id.tv_goodscurrentprice);
            holder.number_childadd = convertView.findViewById(R.id.number_childadd);
            holder.number_childreduce = convertView.findViewById(R.id.number_childreduce);
            holder.goods_childnums = convertView.findViewById(R.id.goods_childnums);
            holder.tv_pjdanwei = convertView.findViewById(R.id.tv_pjdanwei);
            holder.tv_childstartnum = convertView.findViewById(R.id.tv_childstartnum);
            holder.tv_chutag = convertView.findViewById(R.id.tv_chutag);
            holder.tv_goodsunilrice = convertView.findViewById(R.id.tv_goodsunilrice);
            holder.tv_danwei = convertView.findViewById(R.id.tv_danwei);
            holder.tv_marketprice = convertView.findViewById(R.id.tv_marketprice);
            holder.ll_childtagshow = convertView.findViewById(R.id.ll_childtagshow);
            holder.rl_childmjshow = convertView.findViewById(R.id.rl_childmjshow);
            holder.tv_mjmiaosu = convertView.findViewById(R.id.tv_mjmiaosu);
            holder.rl_childyajshow = convertView.findViewById(R.id.rl_childyajshow);
            holder.tv_yajmiaosu = convertView.findViewById(R.id.tv_yajmiaosu);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_pjdanwei.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getPinjie());

        // Each child row binds wholesale entry childPosition. As in the group row, start_num must
        // parse as an integer and package_price as a double.
        if (Integer.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getStart_num()) > 1) {
            holder.tv_childstartnum.setVisibility(View.VISIBLE);
            holder.tv_childstartnum.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getStart_num() + goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getUnit() + "起批");
        } else {
            holder.tv_childstartnum.setVisibility(View.GONE);
        }
        holder.tv_chutag.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getP_tag());
        holder.tv_danwei.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getEvery_unit());

        // The market price line appears only in child rows.
        holder.tv_marketprice.setText("￥" + goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getMarket_price());

        // Same tag rules as a single-spec group row, applied to this spec.
        if (!goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getIs_volume().equals("1") &&
                !(Double.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getPackage_price()) > 0)) {
            holder.ll_childtagshow.setVisibility(View.GONE);
        } else {
            holder.ll_childtagshow.setVisibility(View.VISIBLE);
        }

        if (goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getIs_volume().equals("1")) {
            holder.rl_childmjshow.setVisibility(View.VISIBLE);
            holder.tv_mjmiaosu.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getVolume_title());
        } else {
            holder.tv_mjmiaosu.setText("");
            holder.rl_childmjshow.setVisibility(View.GONE);
        }

        if (Double.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getPackage_price()) > 0) {
            holder.rl_childyajshow.setVisibility(View.VISIBLE);
            holder.tv_yajmiaosu.setText("单件" + goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getPackage_name() + "押金￥" + goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getPackage_price());
        } else {
            holder.tv_yajmiaosu.setText("");
            holder.rl_childyajshow.setVisibility(View.GONE);
        }

        //默认模式
        holder.number_childreduce.setVisibility(View.INVISIBLE);
        // Reset for recycled rows, before the cart search decides what to show.
        holder.goods_childnums.setVisibility(View.INVISIBLE);
        int addbignumber1 = 0;
        String mjgoods_price = "";
        String mjwholesale_price = "";
        String wholesale_id = goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getWholesale_id();

        // Reads cartgoodsBeanLists as the last getGroupView call left it, without rebuilding it;
        // the last cart entry with a matching wholesale_id wins.
        for (int i = 0; i < cartgoodsBeanLists.size(); i++) {
            if (cartgoodsBeanLists.get(i).getWholesale_id().equals(wholesale_id)) {
                addbignumber1 = cartgoodsBeanLists.get(i).getNumber();
            }

            if (goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getIs_volume().equals("1") && cartgoodsBeanLists.get(i).getWholesale_id().equals(wholesale_id)) {
                mjgoods_price = cartgoodsBeanLists.get(i).getGoods_price();
                mjwholesale_price = cartgoodsBeanLists.get(i).getWholesale_price();
            }
        }

        // Pricing follows the single-spec group rule: cart prices are used only for a
        // volume-priced spec already in the cart.
        if (goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getIs_volume().equals("1") && addbignumber1 > 0) {
            holder.tv_goodscurrentprice.setText("￥" + mjgoods_price);
            holder.tv_goodsunilrice.setText("￥" + mjwholesale_price);
        } else {
            holder.tv_goodscurrentprice.setText("￥" + goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getUnit_price());
            holder.tv_goodsunilrice.setText("￥" + goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getWholesale_price());
        }

        if (addbignumber1 > 0) {
            holder.number_childreduce.setVisibility(View.VISIBLE);
            holder.goods_childnums.setVisibility(View.VISIBLE);
            holder.goods_childnums.setText("" + addbignumber1);
        } else {
            holder.goods_childnums.setText("0");
        }

        // Works like the group add but on this spec and goods_childnums. The first add from "0"
        // jumps to start_num when that exceeds 1, and each later tap adds one.
        holder.number_childadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Utils.isNetworkAvailable(mcontext) == 0) {
                    ToastUtil.show(mcontext, "请连接网络");
                } else if (key.equals("")) {
                    ToastUtil.show(mcontext, "请先登录");
                } else {
                    String addchildnumtag;
                    addchildnumtag = "1";

                    String numbers = holder.goods_childnums.getText().toString();
                    if (numbers.equals("0")) {
                        holder.number_childreduce.setAnimation(getShowAnimation());
                        holder.number_childreduce.setVisibility(View.VISIBLE);
                        holder.goods_childnums.setVisibility(View.VISIBLE);

                        if (Integer.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getStart_num()) > 1) {
                            holder.goods_childnums.setText(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getStart_num());
                            addchildnumtag = goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getStart_num();
                        } else {
                            holder.goods_childnums.setText("1");
                        }

                    } else {
                        String goods_number = holder.goods_childnums.getText().toString().trim();
                        if (!TextUtils.isEmpty(goods_number)) {
                            int number = Integer.parseInt(goods_number);
                            number++;
                            String numberString = String.valueOf(number);
                            holder.goods_childnums.setText(numberString);
                        }
                    }

                    // Logs the child add button's window position; startLocation below reads the
                    // same coordinates from the clicked view.
                    int[] loc = new int[2];
                    holder.number_childadd.getLocationInWindow(loc);
                    for (int i = 0; i < loc.length; i++) {
                        Log.i("fyg", String.valueOf(loc[i]));
                    }

                    int[] startLocation = new int[2];
                    v.getLocationInWindow(startLocation);
                    ImageView ball = new ImageView(mcontext);
                    ball.setImageResource(R.drawable.img_number3);
                    setAnim(ball, startLocation);

                    // Reports the spec at childPosition, the quantity this tap added and the new
                    // shown count.
                    onSelectedListenersaddcart.onSelectedListenersaddcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition), goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getWholesale_id(), addchildnumtag, holder.goods_childnums.getText().toString());
                }
            }
        });

        // Mirrors the group reduce. A count of 1 or of start_num clears to "0" and reports "-2";
        // any other count steps down by one and reports the new count.
        holder.number_childreduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Utils.isNetworkAvailable(mcontext) == 0) {
                    ToastUtil.show(mcontext, "请连接网络");
                } else if (key.equals("")) {
                    ToastUtil.show(mcontext, "请先登录");
                } else {
                    String childnumbers = holder.goods_childnums.getText().toString();
                    if (!TextUtils.isEmpty(childnumbers)) {
                        int childnumber = Integer.parseInt(childnumbers);
                        if (childnumber == 1) {
                            //更新购物车的数量处理
                            holder.number_childreduce.setAnimation(getHiddenAnimation());
                            holder.number_childreduce.setVisibility(View.GONE);
                            holder.goods_childnums.setText("0");
                            holder.goods_childnums.setVisibility(View.GONE);

                            onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition), goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getWholesale_id(), "-2");
                        } else if (childnumber == Integer.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getStart_num())) {
                            //减到起批数量时直接清零

                            holder.number_childreduce.setAnimation(getHiddenAnimation());
                            holder.number_childreduce.setVisibility(View.GONE);
                            holder.goods_childnums.setText("0");
                            holder.goods_childnums.setVisibility(View.GONE);

                            onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition), goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getWholesale_id(), "-2");
                        } else {
                            childnumber--;
                            String numberString = String.valueOf(childnumber);
                            holder.goods_childnums.setText(numberString);

                            //更新购物车的数量处理
                            onSelectedListenersdelcart.onSelectedListenersdelcart(goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition), goodsBeanlistsss.get(groupPosition).getWholesale().get(childPosition).getWholesale_id(), holder.goods_childnums.getText().toString());
                        }
                    }
                }
            }
        });
        return convertView;
    }

    private ViewGroup createAnimLayout() {
        // Adds a full-size transparent LinearLayout straight onto the window's decor view so the
        // ball is drawn above every other view. Each call adds another layer.
        ViewGroup rootView = (ViewGroup) mcontext.getWindow().getDecorView();
        LinearLayout animLayout = new LinearLayout(mcontext);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        animLayout.setLayoutParams(lp);
        animLayout.setId(Integer.MAX_VALUE - 1);
        animLayout.setBackgroundResource(android.R.color.transparent);
        rootView.addView(animLayout);
        return animLayout;
    }

    /**
     * Places the view by setting its left and top margins to the given window coordinates; since
     * the layer fills the decor view, those margins put the ball over the tapped button.
     */
    private View addViewToAnimLayout(final ViewGroup parent, final View view, int[] location) {
        int x = location[0];
        int y = location[1];

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.leftMargin = x;
        lp.topMargin = y;
        view.setLayoutParams(lp);

        return view;
    }

    /**
     * Flies the ball from startLocation toward the cart. The ball is added to a new overlay layer
     * and placed at the start point, then two translations move it together over 800 ms.
     */
    public void setAnim(final View v, int[] startLocation) {
        anim_mask_layout = null;
        anim_mask_layout = createAnimLayout();
        // The ball is attached before its layout params and animation are set, so the animation
        // applies to a view that is already in the window.
        anim_mask_layout.addView(v);//把动画小球添加到动画层
        final View view = addViewToAnimLayout(anim_mask_layout, v, startLocation);
        int[] endLocation = new int[2];
        iv_shopcar.getLocationInWindow(endLocation); // 购物车的坐标
        // Horizontal travel ends at x = 42 in window coordinates, while vertical travel ends at
        // the cart icon's y. Example: a start of (600, 300) and a cart y of 1800 give dx = -558
        // and dy = 1500.
        int dx = 0 - startLocation[0] + 42;
        int dy = endLocation[1] - startLocation[1];
        // The X move is linear while the Y move below accelerates, which bends the path into a
        // curve.
        TranslateAnimation translateAnimationX = new TranslateAnimation(0, dx, 0, 0);
        translateAnimationX.setInterpolator(new LinearInterpolator());
        translateAnimationX.setRepeatCount(0);
        translateAnimationX.setFillAfter(true);

        TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, dy);
        translateAnimationY.setInterpolator(new AccelerateInterpolator());
        translateAnimationY.setRepeatCount(0);
        translateAnimationY.setFillAfter(true);

        // Passing false keeps each child's own interpolator; the 800 ms duration set on the set
        // applies to both moves.
        AnimationSet set = new AnimationSet(false);
        set.setFillAfter(false);
        set.addAnimation(translateAnimationY);
        set.addAnimation(translateAnimationX);
        set.setDuration(800);
        view.startAnimation(set);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The ball is made visible as the flight begins.
                v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Hidden on arrival, because the set does not fill after and the ball would
                // otherwise jump back to its start point.
                v.setVisibility(View.GONE);
                // The layer made for this flight is taken off the window after this frame.
                final View layer = (View) v.getParent();
                layer.post(new Runnable() {
                    @Override
                    public void run() {
                        ((ViewGroup) mcontext.getWindow().getDecorView()).removeView(layer);
                    }
                });
            }
        });
    }

    /**
     * Registers the callback used by both the group and the child add buttons.
     */
    public void setOnSelectedListenersaddcart(OnSelectedListenersaddcart onSelectedListenersaddcart) {
        this.onSelectedListenersaddcart = onSelectedListenersaddcart;
    }

    /**
     * Callback for add taps: addgoodsnum is the quantity this tap added, either start_num on a
     * first add or "1", and updatedata is the count now shown in the row.
     */
    public interface OnSelectedListenersaddcart {
        void onSelectedListenersaddcart(GoodsBean goodsBean, String wholesale_id, String addgoodsnum, String updatedata);
    }


    /**
     * Receives every reduce tap from group and child rows; it must be set before any reduce button
     * is tapped.
     */
    public OnSelectedListenersdelcart onSelectedListenersdelcart;

    public void setOnSelectedListenersdelcart(OnSelectedListenersdelcart onSelectedListenersdelcart) {
        this.onSelectedListenersdelcart = onSelectedListenersdelcart;
    }

    /**
     * Callback for reduce taps: addgoodsnum carries the new shown count, or "-2" when the row was
     * cleared to zero.
     */
    public interface OnSelectedListenersdelcart {
        void onSelectedListenersdelcart(GoodsBean goodsBean, String wholesale_id, String addgoodsnum);
    }


    /**
     * 父布局和子布局共用的ViewHolder
     */
    class ViewHolder {
        /**
         * Group rows fill the fields from here through view_first, and child rows fill those from
         * tv_goodscurrentprice on; the other half stays null in each holder.
         */
        private TextView tv_biggoodname;
        private ImageView iv_goodimg;
        private TextView tv_bigchutag;
        private TextView tv_biggoodsprice;
        private TextView tv_bigdanwei;
        private ImageView iv_number1;
        private RelativeLayout rl_addsinglegood;
        private ImageView number_bigadd;
        private ImageView number_bigreduce;
        private TextView goods_bignums;

        private TableRow tr_bigrow1;
        private TextView tv_bigcurrentprice;
        private TextView tv_bigpjdanwei;
        private TextView tv_bigstartnum;
        private TextView tv_miaosu;

        private LinearLayout ll_bigtagshow;
        private TableRow rl_bigmjshow;
        private TextView tv_bigmjmiaosu;
        private TableRow rl_bigyajshow;
        private TextView tv_bigyajmiaosu;
        private View view_first;

        /**
         * Fields filled only by child rows.
         */
        private TextView tv_goodscurrentprice;
        private ImageView number_childadd;
        private ImageView number_childreduce;
        private TextView goods_childnums;
        private TextView tv_pjdanwei;
        private TextView tv_childstartnum;
        private TextView tv_chutag;
        private TextView tv_goodsunilrice;
        private TextView tv_danwei;
        private TextView tv_marketprice;

        private LinearLayout ll_childtagshow;
        private TableRow rl_childmjshow;
        private TextView tv_mjmiaosu;
        private TableRow rl_childyajshow;
        private TextView tv_yajmiaosu;

    }

    /**
     * Show animation for the reduce button: over 500 ms it spins twice around its center, slides
     * in from two of its own widths to the right and fades in, with all three parts sharing one
     * interpolator.
     */
    private Animation getShowAnimation() {
        AnimationSet set = new AnimationSet(true);
        RotateAnimation rotate = new RotateAnimation(0f, 720f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 2f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        set.addAnimation(translate);
        AlphaAnimation alpha = new AlphaAnimation(0, 1);
        set.addAnimation(alpha);
        set.setDuration(500);
        return set;
    }

    /**
     * Reverse of the show animation: over 500 ms the button spins twice, slides out two of its
     * widths to the right and fades out.
     */
    private Animation getHiddenAnimation() {
        AnimationSet set = new AnimationSet(true);
        RotateAnimation rotate = new RotateAnimation(0f, 720f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        set.addAnimation(rotate);
        TranslateAnimation translate = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 2f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        set.addAnimation(translate);
        AlphaAnimation alpha = new AlphaAnimation(1, 0);
        set.addAnimation(alpha);
        set.setDuration(500);
        return set;
    }
}
