/*
 * Builds the rows of an animated expandable goods list. Each group row is one goods item, and each
 * child row is one of that item's wholesale options from getWholesale(). The host passes data in
 * through setData, setCartData, setkey and setContent before the list draws. getGroupView copies
 * the cart into cartgoodsBeanLists on every group bind, and both row binders look up that copy to
 * show quantities already in the cart. Items with exactly one option are edited directly on the
 * group row and have no children, while other items expand to child rows with their own buttons.
 * Add and reduce clicks update the count on screen, fly a ball image toward view_tag on add, and
 * report through the two listener interfaces.
 */
package com.vallalin.client.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import com.vallalin.client.Activity.MainTabActivity;
import com.vallalin.client.Model.CategoryGoodsListModel;
import com.vallalin.client.Model.GoodsBean;
import com.vallalin.client.R;
import com.vallalin.client.Utils.ToastUtil;
import com.vallalin.client.Utils.Utils;
import com.vallalin.client.View.views.AnimatedExpandableListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类页面的商品列表
 */
public class CategoryExGoodsListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {

	/**
	 * Group data source. Every count, getter and row binder indexes into it, so it must be set
	 * through setData before the list view asks for counts.
	 */
	private ArrayList<CategoryGoodsListModel.ListBean> goodsBeanlistsss;// 商品类别列表
	/**
	 * Working copy of the cart. Each getGroupView call clears it and then refills it from
	 * cartgoodslists, and child rows read whatever the most recent group bind left here.
	 */
	private List<GoodsBean> cartgoodsBeanLists = new ArrayList<GoodsBean>();// 购物车的列表
	/**
	 * Cart list supplied by setCartData. It is read only inside getGroupView, and only when key is
	 * non-empty.
	 */
	private List<GoodsBean> cartgoodslists;// 购物车的列表
	private MainTabActivity mactivity;
	// 配置图片加载参数
	RequestOptions options = new RequestOptions().centerCrop()
			.placeholder(R.drawable.img_alldefault)
			.error(R.drawable.img_alldefault);

	// 添加商品到购物车回调接口
	public interface OnSelectedListenersaddcart {
		/**
		 * Called after an add click. goodsBean is the wholesale option and wholesale_id is its id.
		 * addnumtag is the option's start_num text when the count jumped from 0 to a start
		 * quantity above 1, and "1" otherwise. addnumber is the count text shown after the click.
		 */
		void onSelectedListenersaddcart(GoodsBean goodsBean,
				String wholesale_id, String addnumtag, String addnumber);
	}

	/**
	 * Assigned through setOnSelectedListenersaddcart. It must be set before any add button is
	 * clicked, because both add handlers call it directly.
	 */
	public OnSelectedListenersaddcart onSelectedListenersaddcart;

	// 从购物车删除商品回调接口
	public interface OnSelectedListenersdelcart {
		/**
		 * delnumtag is "-2" when the row's count was reset to 0, and otherwise it is the new count
		 * text after a one-step decrease.
		 */
		void onSelectedListenersdelcart(GoodsBean goodsBean,
				String wholesale_id, String delnumtag);
	}

	/**
	 * Assigned through setOnSelectedListenersdelcart, and both reduce handlers call it directly,
	 * so it must be set first.
	 */
	public OnSelectedListenersdelcart onSelectedListenersdelcart;

	/**
	 * Activity used to inflate rows, load images, show toasts, and reach the window decor view and
	 * window manager for the ball animation.
	 */
	private Activity mcontext;

	/**
	 * Stores the reference as given. Nothing here refreshes the list view, so the new data appears
	 * only on the next bind.
	 */
	public void setData(ArrayList<CategoryGoodsListModel.ListBean> goodsBeanlistsss) {
		this.goodsBeanlistsss = goodsBeanlistsss;

	}

	/**
	 * An empty key makes every add and reduce handler show a login toast and stop. It also makes
	 * getGroupView leave the cart copy empty, so all counts show 0.
	 */
	private String key = "";// 是否登录

	public void setkey(String key) {
		this.key = key;
	}

	/**
	 * Stores the reference only. It is copied into cartgoodsBeanLists during the next group bind,
	 * and only if key is non-empty at that time.
	 */
	public void setCartData(List<GoodsBean> cartgoodslists) {
		this.cartgoodslists = cartgoodslists;

	}

	/**
	 * Its window position supplies only the vertical end point of the flying ball in setAnim.
	 */
	private View view_tag;

	/**
	 * Used by the group toggle button to collapse or expand its own group with animation.
	 */
	private AnimatedExpandableListView my_ExpandListView;

	/**
	 * Must be called before the list first draws, because mcontext is used by both row binders.
	 * view_tag and my_ExpandListView are used later, by click handlers.
	 */
	public void setContent(Activity mcontext, MainTabActivity mactivity, View view_tag, AnimatedExpandableListView my_ExpandListView) {
		this.mcontext = mcontext;
		this.mactivity = mactivity;
		this.view_tag = view_tag;
		this.my_ExpandListView = my_ExpandListView;

	}

	@Override
	public int getGroupCount() {
		return goodsBeanlistsss.size();
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {

		// Single-option goods report zero children, so they never expand and their one option is
		// edited on the group row instead. For example, 1 option gives 0 children and 3 options
		// give 3; an empty option list also gives 0.
		return goodsBeanlistsss.get(groupPosition).getWholesale().size() == 1 ? 0
				: goodsBeanlistsss.get(groupPosition).getWholesale().size();

	}

	@Override
	public Object getGroup(int groupPosition) {
		return goodsBeanlistsss.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Index into the same wholesale list that getRealChildrenCount measures, so child
		// positions match option positions.
		return goodsBeanlistsss.get(groupPosition).getWholesale()
				.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids are just childPosition, so the same id repeats in every group.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;

		// Both row types share one ViewHolder class. Group rows fill only the group-layout fields,
		// and the holder is stored as the view's tag for reuse.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = mcontext.getLayoutInflater().inflate(
					R.layout.item_biggoodlist, null);
			viewHolder.tv_biggoodname = (TextView) convertView
					.findViewById(R.id.tv_biggoodname);
			viewHolder.iv_goodimg = (ImageView) convertView
					.findViewById(R.id.iv_goodimg);
			viewHolder.tv_bigchutag = (TextView) convertView
					.findViewById(R.id.tv_bigchutag);
			viewHolder.tv_biggoodsprice = (TextView) convertView
					.findViewById(R.id.tv_biggoodsprice);
			viewHolder.tv_bigdanwei = (TextView) convertView
					.findViewById(R.id.tv_bigdanwei);
			viewHolder.iv_number1 = (ImageView) convertView
					.findViewById(R.id.iv_number1);
			viewHolder.rl_addsinglegood = (RelativeLayout) convertView
					.findViewById(R.id.rl_addsinglegood);
			viewHolder.number_bigadd = (ImageView) convertView
					.findViewById(R.id.number_bigadd);
			viewHolder.number_bigreduce = (ImageView) convertView
					.findViewById(R.id.number_bigreduce);
			viewHolder.goods_bignums = (TextView) convertView
					.findViewById(R.id.goods_bignums);
			viewHolder.tr_bigrow1 = (TableRow) convertView
					.findViewById(R.id.tr_bigrow1);
			viewHolder.tv_bigcurrentprice = (TextView) convertView
					.findViewById(R.id.tv_bigcurrentprice);
			viewHolder.tv_bigpjdanwei = (TextView) convertView
					.findViewById(R.id.tv_bigpjdanwei);
			viewHolder.tv_bigstartnum = (TextView) convertView
					.findViewById(R.id.tv_bigstartnum);
			viewHolder.tv_miaosu = (TextView) convertView
					.findViewById(R.id.tv_miaosu);
			viewHolder.ll_bigtagshow = (LinearLayout) convertView
					.findViewById(R.id.ll_bigtagshow);
			viewHolder.rl_bigmjshow = (TableRow) convertView
					.findViewById(R.id.rl_bigmjshow);
			viewHolder.tv_bigmjmiaosu = (TextView) convertView
					.findViewById(R.id.tv_bigmjmiaosu);
			viewHolder.rl_bigyajshow = (TableRow) convertView
					.findViewById(R.id.rl_bigyajshow);
			viewHolder.tv_bigyajmiaosu = (TextView) convertView
					.findViewById(R.id.tv_bigyajmiaosu);
			viewHolder.view_first = convertView
					.findViewById(R.id.view_first);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The cart copy is rebuilt on every group bind, so counts reflect the latest setCartData
		// and setkey values whenever rows are redrawn.
		if (key.equals("")) {
			cartgoodsBeanLists.clear();
		} else {
			cartgoodsBeanLists.clear();
			cartgoodsBeanLists.addAll(cartgoodslists);
		}

		viewHolder.tv_biggoodname.setText(goodsBeanlistsss.get(groupPosition)
				.getGoods_name());

		// Only the first group hides view_first; every later group shows it.
		if (groupPosition == 0) {

			viewHolder.view_first.setVisibility(View.GONE);
		} else {

			viewHolder.view_first.setVisibility(View.VISIBLE);
		}

		Glide.with(mcontext)
				.load(goodsBeanlistsss.get(groupPosition).getThumb())
				.apply(options).into(viewHolder.iv_goodimg);
		// The toggle listener is reattached on every bind so that a recycled view acts on its
		// current groupPosition, not on the position it was first bound to.
		viewHolder.iv_number1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				if (my_ExpandListView.isGroupExpanded(groupPosition)) {
					my_ExpandListView.collapseGroupWithAnimation(groupPosition);
				} else {
					my_ExpandListView.expandGroupWithAnimation(groupPosition);
				}

			}
		});

		// Reset to the multi-option layout before branching, because a recycled view may still
		// carry the single-option state of another item.
		viewHolder.iv_number1.setVisibility(View.VISIBLE);
		viewHolder.rl_addsinglegood.setVisibility(View.GONE);
		viewHolder.goods_bignums.setVisibility(View.INVISIBLE);
		viewHolder.number_bigreduce.setVisibility(View.INVISIBLE);
		viewHolder.tr_bigrow1.setVisibility(View.GONE);
		viewHolder.tv_bigstartnum.setVisibility(View.GONE);

		String brief = goodsBeanlistsss.get(groupPosition).getBrief();

		// An empty brief hides the description line entirely instead of showing blank text.
		if (!brief.equals("")) {

			viewHolder.tv_miaosu.setVisibility(View.VISIBLE);
			viewHolder.tv_miaosu.setText(brief);
		} else {
			viewHolder.tv_miaosu.setVisibility(View.GONE);
		}

		// 如果只有一个商品规格，隐藏数字功能，显示单独布局
		int addbignumber0 = 0;
		String mj_wholesale_price = "";
		String mj_unit_price = "";
		// Single-option goods: hide the toggle and show the add/reduce controls and the price row
		// for option 0 directly on the group row.
		if (goodsBeanlistsss.get(groupPosition).getWholesale().size() == 1) {
			viewHolder.iv_number1.setClickable(false);
			viewHolder.iv_number1.setVisibility(View.GONE);
			viewHolder.rl_addsinglegood.setVisibility(View.VISIBLE);
			viewHolder.tr_bigrow1.setVisibility(View.VISIBLE);
			viewHolder.tv_bigchutag.setText(goodsBeanlistsss.get(groupPosition)
					.getWholesale().get(0).getP_tag());

			viewHolder.tv_bigdanwei.setText(goodsBeanlistsss.get(groupPosition)
					.getWholesale().get(0).getEvery_unit());
			viewHolder.tv_bigpjdanwei.setText(goodsBeanlistsss.get(groupPosition)
					.getWholesale().get(0).getPinjie());


			String getWholesale_id0 = goodsBeanlistsss.get(groupPosition)
					.getWholesale().get(0).getWholesale_id();

			// Scan the cart copy for option 0's wholesale id; if the id appears more than once,
			// the last match wins. For example, a cart entry with the same id and number 3 sets
			// addbignumber0 to 3. For volume options ("1"), the cart's unit and wholesale prices
			// are also taken from that match.
			for (int i = 0; i < cartgoodsBeanLists.size(); i++) {
				if (cartgoodsBeanLists.get(i).getWholesale_id()
						.equals(getWholesale_id0)) {
					addbignumber0  = cartgoodsBeanLists.get(i).getNumber();

				}
				if (goodsBeanlistsss.get(groupPosition).getWholesale().get(0)
						.getIs_volume().equals("1")) {
					if (cartgoodsBeanLists.get(i).getWholesale_id()
							.equals(getWholesale_id0)) {
						mj_wholesale_price = cartgoodsBeanLists.get(i).getWholesale_price();
						mj_unit_price = cartgoodsBeanLists.get(i).getGoods_price();
					}
				}
			}

			// Cart prices replace list prices only for a volume option that is already in the
			// cart. Otherwise option 0's own unit and wholesale prices are shown.
			if (goodsBeanlistsss.get(groupPosition).getWholesale().get(0)
					.getIs_volume().equals("1") && addbignumber0 > 0) {

				viewHolder.tv_bigcurrentprice.setText("￥" + mj_unit_price);

				viewHolder.tv_biggoodsprice.setText("￥" + mj_wholesale_price);

			} else {
				viewHolder.tv_bigcurrentprice.setText("￥"
						+ goodsBeanlistsss.get(groupPosition).getWholesale()
								.get(0).getUnit_price());
				viewHolder.tv_biggoodsprice.setText("￥"
						+ goodsBeanlistsss.get(groupPosition).getWholesale()
								.get(0).getWholesale_price());
			}

			// A positive cart quantity shows the reduce button and the count. Otherwise the count
			// text is set to "0" but stays invisible, and the add handler uses that "0" to detect
			// a first add.
			if (addbignumber0 > 0) {
				viewHolder.number_bigreduce
						.setVisibility(View.VISIBLE);
				viewHolder.goods_bignums.setVisibility(View.VISIBLE);
				viewHolder.goods_bignums.setText(addbignumber0 + "");
			} else {
				viewHolder.goods_bignums.setText("0");
			}
			// 起始数量
			if (Integer.valueOf(goodsBeanlistsss.get(groupPosition)
					.getWholesale().get(0).getStart_num()) > 1) {
				// start_num must parse as an integer, or Integer.valueOf throws. A start quantity
				// above 1 is shown with the unit and a suffix, for example "5" followed by the
				// unit text.
				viewHolder.tv_bigstartnum.setVisibility(View.VISIBLE);
				viewHolder.tv_bigstartnum.setText(goodsBeanlistsss.get(
						groupPosition).getWholesale().get(0)
						.getStart_num()
						+ goodsBeanlistsss.get(groupPosition).getWholesale()
								.get(0).getUnit() + "起批");
			} else {
				viewHolder.tv_bigstartnum.setVisibility(View.GONE);
			}

			// 如果是有多价格的商品。则显示以下部分
		} else {
			// Multi-option goods show the expand toggle plus the item-level tag, price range and
			// unit; quantity editing happens in the child rows.
			viewHolder.iv_number1.setClickable(true);
			viewHolder.iv_number1.setVisibility(View.VISIBLE);
			viewHolder.rl_addsinglegood.setVisibility(View.GONE);
			viewHolder.goods_bignums.setVisibility(View.INVISIBLE);
			viewHolder.number_bigreduce.setVisibility(View.INVISIBLE);
			viewHolder.tr_bigrow1.setVisibility(View.GONE);
			viewHolder.tv_bigstartnum.setVisibility(View.GONE);

			viewHolder.tv_bigchutag.setText(goodsBeanlistsss
					.get(groupPosition).getP_tag());
			viewHolder.tv_biggoodsprice
					.setText(goodsBeanlistsss.get(groupPosition)
							.getPrice_range());
			viewHolder.tv_bigdanwei
					.setText(goodsBeanlistsss.get(groupPosition)
							.getEvery_unit());

		}

		// Tag rows are drawn only for single-option goods and describe option 0; multi-option
		// groups leave them to the child rows.
		if (goodsBeanlistsss.get(groupPosition).getWholesale().size() == 1) {

			// The tag area shows when the option is a volume option or has a package price above
			// zero. package_price must parse as a double for this check.
			if (goodsBeanlistsss.get(groupPosition).getWholesale().get(0)
					.getIs_volume().equals("1")
					|| Double.valueOf(goodsBeanlistsss.get(groupPosition)
							.getWholesale().get(0).getPackage_price()) > 0) {
				viewHolder.ll_bigtagshow.setVisibility(View.VISIBLE);

			} else {
				viewHolder.ll_bigtagshow.setVisibility(View.GONE);
			}

			if (goodsBeanlistsss.get(groupPosition).getWholesale().get(0)
					.getIs_volume().equals("1")) {
				// The volume row shows the option's volume_title and is hidden with its text
				// cleared otherwise.
				viewHolder.rl_bigmjshow.setVisibility(View.VISIBLE);

				viewHolder.tv_bigmjmiaosu.setText(goodsBeanlistsss
						.get(groupPosition).getWholesale().get(0)
						.getVolume_title());
			} else {
				viewHolder.tv_bigmjmiaosu.setText("");
				viewHolder.rl_bigmjshow.setVisibility(View.GONE);
			}

			if (Double.valueOf(goodsBeanlistsss.get(groupPosition)
					.getWholesale().get(0).getPackage_price()) > 0) {
				// The deposit text is the package name and price joined with fixed labels. For
				// example, name "box" and price "5" give "单件box押金￥5".
				viewHolder.rl_bigyajshow.setVisibility(View.VISIBLE);


				viewHolder.tv_bigyajmiaosu.setText("单件"
						+ goodsBeanlistsss.get(groupPosition).getWholesale()
								.get(0).getPackage_name() + "押金￥"
						+ goodsBeanlistsss.get(groupPosition).getWholesale()
								.get(0).getPackage_price());
			} else {
				viewHolder.tv_bigyajmiaosu.setText("");
				viewHolder.rl_bigyajshow.setVisibility(View.GONE);
			}
		} else {
			// Multi-option groups hide all tag rows and clear their texts, so a recycled row does
			// not show another item's tags.
			viewHolder.ll_bigtagshow.setVisibility(View.GONE);
			viewHolder.tv_bigmjmiaosu.setText("");
			viewHolder.rl_bigmjshow.setVisibility(View.GONE);

			viewHolder.tv_bigyajmiaosu.setText("");
			viewHolder.rl_bigyajshow.setVisibility(View.GONE);
		}

		// The toggle background follows isExpanded, which the list view passes on each bind.
		if (isExpanded) {
			viewHolder.iv_number1.setBackgroundResource(R.drawable.img_shouqi);
		} else {
			viewHolder.iv_number1
					.setBackgroundResource(R.drawable.img_xuanguige);
		}

		/*
		 * 添加数量按钮，减少数量按钮
		 */
		viewHolder.number_bigadd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// 判断网络
				if (Utils.isNetworkAvailable(mcontext) == 0) {
					// Utils.isNetworkAvailable returning 0 is treated as offline; a toast is shown
					// and nothing changes.
					ToastUtil.show(mcontext, "请连接网络");
					return;
				}

				// 判断是否登录
				if (key.equals("")) {

					// With an empty key, the click is refused before the count or the cart is
					// touched.
					ToastUtil.show(mcontext, "请先登录");

					return;
				}

				String addnumtag = "1";

				// A count of "0" means this option is not in the cart yet. The reduce button
				// slides in and the count jumps to the start quantity, so start_num "5" shows 5
				// and sends tag "5", while start_num "1" shows 1 and sends tag "1".
				if (viewHolder.goods_bignums.getText().toString().equals("0")) {

					viewHolder.number_bigreduce
							.setAnimation(getShowAnimation());
					viewHolder.number_bigreduce
							.setVisibility(View.VISIBLE);
					viewHolder.goods_bignums.setVisibility(View.VISIBLE);

					// 起始数量
					if (Integer.valueOf(goodsBeanlistsss.get(groupPosition)
							.getWholesale().get(0).getStart_num()) > 1) {

						viewHolder.goods_bignums.setText(goodsBeanlistsss
								.get(groupPosition).getWholesale().get(0)
								.getStart_num());
						addnumtag = goodsBeanlistsss.get(groupPosition)
								.getWholesale().get(0).getStart_num();

						viewHolder.goods_bignums.setText(addnumtag);

					} else {
						addnumtag = "1";
						viewHolder.goods_bignums.setText("1");
					}

				} else {
					// An existing count rises by one and the tag stays "1". For example, "5"
					// becomes "6".
					String numberStr = viewHolder.goods_bignums.getText()
							.toString().trim();

					if (!TextUtils.isEmpty(numberStr)) {
						int number = Integer.parseInt(numberStr);
						number++;
						viewHolder.goods_bignums.setText(String
								.valueOf(number));
					}
				}


				/**
				 * 添加动画
				 */
				int[] loc = new int[2];
				// The add button's window position is only logged.
				viewHolder.number_bigadd.getLocationInWindow(loc);// 得到添加按钮的坐标
				for (int i = 0; i < loc.length; i++) {
					Log.i("fyg", String.valueOf(loc[i]));
				}
				// 得到点击按钮的坐标用于计算动画开始的坐标
				int[] startLocation = new int[2];
				// The ball starts from the clicked view's window position.
				v.getLocationInWindow(startLocation);

				ImageView ball = new ImageView(mcontext);
				ball.setImageResource(R.drawable.img_number3); // 设置小球的图片
				setAnim(ball, startLocation);// 开始执行动画
				// The count text is updated before this call, so the listener receives the
				// post-click quantity.
				onSelectedListenersaddcart.onSelectedListenersaddcart(
						goodsBeanlistsss.get(groupPosition).getWholesale()
								.get(0), goodsBeanlistsss.get(groupPosition)
								.getWholesale().get(0).getWholesale_id(),
						addnumtag, viewHolder.goods_bignums.getText()
								.toString());
			}
		});

		/*
		 * 减少商品数量
		 */
		viewHolder.number_bigreduce
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// 判断网络
						if (Utils.isNetworkAvailable(mcontext) == 0) {
							ToastUtil.show(mcontext, "请连接网络");
							return;
						}

						// 判断是否登录
						if (key.equals("")) {

							ToastUtil.show(mcontext, "请先登录");

							return;
						}

						// The count shown on screen is the only source of the current quantity
						// here; the cart list is not read again.
						String numberStr = viewHolder.goods_bignums.getText()
								.toString();
						if (!TextUtils.isEmpty(numberStr)) {
							int number = Integer.parseInt(numberStr);
							// Going down from 1 resets the row to 0. It hides the reduce button
							// with the hide animation, hides the count, and reports "-2".
							if (number == 1) {
								viewHolder.number_bigreduce
										.setAnimation(getHiddenAnimation());
								viewHolder.number_bigreduce
										.setVisibility(View.GONE);
								viewHolder.goods_bignums.setText("0");
								viewHolder.goods_bignums.setVisibility(View.GONE);

								onSelectedListenersdelcart
										.onSelectedListenersdelcart(
												goodsBeanlistsss.get(
														groupPosition)
														.getWholesale().get(0),
												goodsBeanlistsss.get(
														groupPosition)
														.getWholesale().get(0)
														.getWholesale_id(),
												"-2");
							} else if (number == Integer.valueOf(goodsBeanlistsss
									.get(groupPosition).getWholesale().get(0)
									.getStart_num())) {
								// Reaching the start quantity also resets the row to 0 instead of
								// going below the minimum. For example, start_num 5 and count 5
								// give 0 and report "-2".
								viewHolder.number_bigreduce
										.setAnimation(getHiddenAnimation());
								viewHolder.number_bigreduce
										.setVisibility(View.GONE);
								viewHolder.goods_bignums.setText("0");
								viewHolder.goods_bignums.setVisibility(View.GONE);

								onSelectedListenersdelcart
										.onSelectedListenersdelcart(
												goodsBeanlistsss.get(
														groupPosition)
														.getWholesale().get(0),
												goodsBeanlistsss.get(
														groupPosition)
														.getWholesale().get(0)
														.getWholesale_id(),
												"-2");
							} else {
								// Any other count drops by one and the new text is reported. For
								// example, 7 becomes 6 and "6" is sent.
								number--;
								viewHolder.goods_bignums.setText(String
										.valueOf(number));

								onSelectedListenersdelcart
										.onSelectedListenersdelcart(
												goodsBeanlistsss.get(
														groupPosition)
														.getWholesale().get(0),
												goodsBeanlistsss.get(
														groupPosition)
														.getWholesale().get(0)
														.getWholesale_id(),
												viewHolder.goods_bignums
														.getText().toString());
							}
						}

					}
				});

		return convertView;
	}

	@SuppressLint("NewApi")
	@Override
	public View getRealChildView(final int groupPosition,
			final int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {

		final ViewHolder viewHolder1;

		// Child rows inflate their own layout and fill only the child-layout fields of the shared
		// ViewHolder.
		if (convertView == null) {
			viewHolder1 = new ViewHolder();
			convertView = mcontext.getLayoutInflater().inflate(
					R.layout.item_childgoodlist, null);

			viewHolder1.tv_goodscurrentprice = (TextView) convertView.findViewById(R.id.tv_goodscurrentprice);
			viewHolder1.number_childadd = (ImageView) convertView.findViewById(R.id.number_childadd);
			viewHolder1.number_childreduce = (ImageView) convertView.findViewById(R.id.number_childreduce);
			viewHolder1.goods_childnums = (TextView) convertView.findViewById(R.id.goods_childnums);
			viewHolder1.tv_pjdanwei = (TextView) convertView.findViewById(R.id.tv_pjdanwei);
			viewHolder1.tv_childstartnum = (TextView) convertView.findViewById(R.id.tv_childstartnum);
			viewHolder1.tv_chutag = (TextView) convertView.findViewById(R.id.tv_chutag);
			viewHolder1.tv_goodsunilrice = (TextView) convertView.findViewById(R.id.tv_goodsunilrice);
			viewHolder1.tv_danwei = (TextView) convertView.findViewById(R.id.tv_danwei);
			viewHolder1.tv_marketprice = (TextView) convertView.findViewById(R.id.tv_marketprice);
			viewHolder1.ll_childtagshow = (LinearLayout) convertView.findViewById(R.id.ll_childtagshow);
			viewHolder1.rl_childmjshow = (TableRow) convertView.findViewById(R.id.rl_childmjshow);
			viewHolder1.tv_mjmiaosu = (TextView) convertView.findViewById(R.id.tv_mjmiaosu);
			viewHolder1.rl_childyajshow = (TableRow) convertView.findViewById(R.id.rl_childyajshow);
			viewHolder1.tv_yajmiaosu = (TextView) convertView.findViewById(R.id.tv_yajmiaosu);

			convertView.setTag(viewHolder1);
		} else {
			viewHolder1 = (ViewHolder) convertView.getTag();
		}

		// Every field below reads the wholesale option at childPosition, so each child shows one
		// option's prices, tags and count.
		viewHolder1.tv_pjdanwei
				.setText(goodsBeanlistsss.get(groupPosition).getWholesale()
						.get(childPosition).getPinjie());
		// 起始数量
		if (Integer.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale()
				.get(childPosition).getStart_num()) > 1) {
			// Same start-quantity rule as the single-option group row: a value above 1 is shown
			// with the unit, and start_num must be an integer string.
			viewHolder1.tv_childstartnum.setVisibility(View.VISIBLE);
			viewHolder1.tv_childstartnum.setText(goodsBeanlistsss
					.get(groupPosition).getWholesale().get(childPosition)
					.getStart_num()
					+ goodsBeanlistsss.get(groupPosition).getWholesale()
							.get(childPosition).getUnit() + "起批");
		} else {
			viewHolder1.tv_childstartnum.setVisibility(View.GONE);
		}

		viewHolder1.tv_chutag.setText(goodsBeanlistsss.get(groupPosition)
				.getWholesale().get(childPosition).getP_tag());

		viewHolder1.tv_danwei.setText(goodsBeanlistsss.get(groupPosition)
				.getWholesale().get(childPosition).getEvery_unit());
		viewHolder1.tv_marketprice.setText("￥"
				+ goodsBeanlistsss.get(groupPosition).getWholesale()
						.get(childPosition).getMarket_price());

		// The tag area shows for a volume option or a positive package price; package_price must
		// parse as a double.
		if (goodsBeanlistsss.get(groupPosition).getWholesale()
				.get(childPosition).getIs_volume().equals("1")
				|| Double.valueOf(goodsBeanlistsss.get(groupPosition)
						.getWholesale().get(childPosition).getPackage_price()) > 0) {
			viewHolder1.ll_childtagshow.setVisibility(View.VISIBLE);

		} else {
			viewHolder1.ll_childtagshow.setVisibility(View.GONE);
		}

		if (goodsBeanlistsss.get(groupPosition).getWholesale()
				.get(childPosition).getIs_volume().equals("1")) {
			viewHolder1.rl_childmjshow.setVisibility(View.VISIBLE);

			viewHolder1.tv_mjmiaosu.setText(goodsBeanlistsss.get(groupPosition)
					.getWholesale().get(childPosition).getVolume_title());
		} else {
			viewHolder1.tv_mjmiaosu.setText("");
			viewHolder1.rl_childmjshow.setVisibility(View.GONE);
		}

		// The deposit row joins package name and price as in the group row, or is hidden with its
		// text cleared.
		if (Double.valueOf(goodsBeanlistsss.get(groupPosition).getWholesale()
				.get(childPosition).getPackage_price()) > 0) {
			viewHolder1.rl_childyajshow.setVisibility(View.VISIBLE);

			viewHolder1.tv_yajmiaosu.setText("单件"
					+ goodsBeanlistsss.get(groupPosition).getWholesale()
							.get(childPosition).getPackage_name() + "押金￥"
					+ goodsBeanlistsss.get(groupPosition).getWholesale()
							.get(childPosition).getPackage_price());
		} else {
			viewHolder1.tv_yajmiaosu.setText("");
			viewHolder1.rl_childyajshow.setVisibility(View.GONE);
		}

		// Reset the reduce button and count to hidden first, since a recycled row may show another
		// option's quantity.
		viewHolder1.number_childreduce.setVisibility(View.INVISIBLE);
		viewHolder1.goods_childnums.setVisibility(View.INVISIBLE);
		String cdmj_wholesale_price = "";
		String cdmj_unit_price = "";
		int addbignumber1 = 0;
		String getWholesale_id1 = goodsBeanlistsss.get(groupPosition)
				.getWholesale().get(childPosition).getWholesale_id();
		// Look up the cart copy made by the latest getGroupView call. The last entry matching this
		// option's id gives the quantity, and for volume options it also gives the cart prices.
		for (int i = 0; i < cartgoodsBeanLists.size(); i++) {
			if (cartgoodsBeanLists.get(i).getWholesale_id().equals(getWholesale_id1)) {
				addbignumber1  = cartgoodsBeanLists.get(i).getNumber();

			}

			if (goodsBeanlistsss.get(groupPosition).getWholesale()
					.get(childPosition).getIs_volume().equals("1")) {
				if (cartgoodsBeanLists.get(i).getWholesale_id()
						.equals(getWholesale_id1)) {
					cdmj_unit_price = cartgoodsBeanLists.get(i).getGoods_price();
					cdmj_wholesale_price = cartgoodsBeanLists.get(i).getWholesale_price();
				}
			}
		}
		// Cart prices replace list prices only for a volume option already in the cart.
		if (goodsBeanlistsss.get(groupPosition).getWholesale()
				.get(childPosition).getIs_volume().equals("1") && addbignumber1 > 0) {

			viewHolder1. tv_goodscurrentprice.setText("￥" + cdmj_unit_price);

			viewHolder1. tv_goodsunilrice.setText("￥" + cdmj_wholesale_price);

		} else {
			viewHolder1.tv_goodscurrentprice.setText("￥"
					+ goodsBeanlistsss.get(groupPosition).getWholesale()
							.get(childPosition).getUnit_price());
			viewHolder1.tv_goodsunilrice.setText("￥"
					+ goodsBeanlistsss.get(groupPosition).getWholesale()
							.get(childPosition).getWholesale_price());
		}

		// As on the group row, a zero quantity keeps the count invisible with text "0", which the
		// add handler uses to detect a first add.
		if (addbignumber1 > 0) {
			viewHolder1.number_childreduce
					.setVisibility(View.VISIBLE);
			viewHolder1.goods_childnums.setVisibility(View.VISIBLE);
			viewHolder1.goods_childnums.setText(addbignumber1 + "");
		} else {
			viewHolder1.goods_childnums.setText("0");
		}

		/*
		 * 添加数量按钮，减少数量按钮
		 */
		viewHolder1.number_childadd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(final View v) {

				// 判断网络
				if (Utils.isNetworkAvailable(mcontext) == 0) {
					ToastUtil.show(mcontext, "请连接网络");
					return;
				}

				// 判断是否登录
				if (key.equals("")) {

					ToastUtil.show(mcontext, "请先登录");

					return;
				}

				// The tag stays "1" unless this click takes the count from 0 to a start quantity
				// above 1, in which case it becomes start_num.
				String addchildnumtag = "1";

				// First add: reveal the reduce button and jump to start_num when it is above 1,
				// otherwise to 1.
				if (viewHolder1.goods_childnums.getText().toString()
						.equals("0")) {
					viewHolder1.number_childreduce
							.setAnimation(getShowAnimation());
					viewHolder1.number_childreduce
							.setVisibility(View.VISIBLE);
					viewHolder1.goods_childnums.setVisibility(View.VISIBLE);

					// 起始数量
					if (Integer.valueOf(goodsBeanlistsss.get(groupPosition)
							.getWholesale().get(childPosition).getStart_num()) > 1) {

						viewHolder1.goods_childnums.setText(goodsBeanlistsss
								.get(groupPosition).getWholesale()
								.get(childPosition).getStart_num());
						addchildnumtag = goodsBeanlistsss.get(groupPosition)
								.getWholesale().get(childPosition)
								.getStart_num();
					} else {
						viewHolder1.goods_childnums.setText("1");
					}

				} else {
					// An existing count rises by one; for example, "2" becomes "3" with tag "1".
					String numberStr = viewHolder1.goods_childnums.getText()
							.toString().trim();
					if (!TextUtils.isEmpty(numberStr)) {
						int number = Integer.parseInt(numberStr);
						number++;
						viewHolder1.goods_childnums.setText(String
								.valueOf(number));
					}
				}


				/**
				 * 添加动画
				 */
				int[] loc = new int[2];
				// The add button's window position is only logged; the ball's start comes from the
				// clicked view below.
				viewHolder1.number_childadd.getLocationInWindow(loc);// 得到添加按钮的坐标
				for (int i = 0; i < loc.length; i++) {
					Log.i("fyg", String.valueOf(loc[i]));
				}
				// 得到点击按钮的坐标用于计算动画开始的坐标
				int[] startLocation = new int[2];
				v.getLocationInWindow(startLocation);

				ImageView ball = new ImageView(mcontext);
				ball.setImageResource(R.drawable.img_number3); // 设置小球的图片
				setAnim(ball, startLocation);// 开始执行动画
				// Reports the option at childPosition with the tag and the already-updated count
				// text.
				onSelectedListenersaddcart.onSelectedListenersaddcart(
						goodsBeanlistsss.get(groupPosition).getWholesale()
								.get(childPosition), goodsBeanlistsss
								.get(groupPosition).getWholesale()
								.get(childPosition).getWholesale_id(),
						addchildnumtag, viewHolder1.goods_childnums.getText()
								.toString());
			}
		});

		viewHolder1.number_childreduce
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 判断网络
						if (Utils.isNetworkAvailable(mcontext) == 0) {
							ToastUtil.show(mcontext, "请连接网络");
							return;
						}

						// 判断是否登录
						if (key.equals("")) {

							ToastUtil.show(mcontext, "请先登录");

							return;
						}
						// The reduce rules match the group row: 1 or the start quantity resets to
						// 0 and reports "-2", and any other count drops by one.
						String numberStr = viewHolder1.goods_childnums
								.getText().toString();
						if (!TextUtils.isEmpty(numberStr)) {
							int number = Integer.parseInt(numberStr);
							// Going down from 1 hides the controls and reports removal with "-2".
							if (number == 1) {
								viewHolder1.number_childreduce
										.setAnimation(getHiddenAnimation());
								viewHolder1.number_childreduce
										.setVisibility(View.GONE);
								viewHolder1.goods_childnums.setText("0");
								viewHolder1.goods_childnums
										.setVisibility(View.GONE);

								onSelectedListenersdelcart
										.onSelectedListenersdelcart(
												goodsBeanlistsss.get(
														groupPosition)
														.getWholesale()
														.get(childPosition),
												goodsBeanlistsss.get(
														groupPosition)
														.getWholesale()
														.get(childPosition)
														.getWholesale_id(),
												"-2");
							} else if (number == Integer.valueOf(goodsBeanlistsss
									.get(groupPosition).getWholesale()
									.get(childPosition).getStart_num())) {
								// At the start quantity the row drops straight to 0 instead of
								// going below the minimum.
								viewHolder1.number_childreduce
										.setAnimation(getHiddenAnimation());
								viewHolder1.number_childreduce
										.setVisibility(View.GONE);
								viewHolder1.goods_childnums.setText("0");
								viewHolder1.goods_childnums
										.setVisibility(View.GONE);

								onSelectedListenersdelcart
										.onSelectedListenersdelcart(
												goodsBeanlistsss.get(
														groupPosition)
														.getWholesale()
														.get(childPosition),
												goodsBeanlistsss.get(
														groupPosition)
														.getWholesale()
														.get(childPosition)
														.getWholesale_id(),
												"-2");
							} else {
								// Otherwise decrement and report the new count; for example, 4
								// becomes 3 and "3" is sent.
								number--;
								viewHolder1.goods_childnums.setText(String
										.valueOf(number));

								onSelectedListenersdelcart
										.onSelectedListenersdelcart(
												goodsBeanlistsss.get(
														groupPosition)
														.getWholesale()
														.get(childPosition),
												goodsBeanlistsss.get(
														groupPosition)
														.getWholesale()
														.get(childPosition)
														.getWholesale_id(),
												viewHolder1.goods_childnums
														.getText().toString());
							}
						}
					}
				});
		return convertView;
	}

	/**
	 * 创建动画层
	 * 
	 * @return
	 */

	private ViewGroup createAnimLayout() {

		// Creates a full-window transparent layer on top of the activity's decor view. setAnim
		// calls this on every add click, so each flight gets its own layer.
		ViewGroup rootView = (ViewGroup) mcontext.getWindow().getDecorView();

		LinearLayout animLayout = new LinearLayout(mcontext);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(

		LinearLayout.LayoutParams.MATCH_PARENT,

		LinearLayout.LayoutParams.MATCH_PARENT);

		animLayout.setLayoutParams(lp);

		// Each layer gets the same fixed id value.
		animLayout.setId(Integer.MAX_VALUE - 1);

		animLayout.setBackgroundResource(android.R.color.transparent);

		rootView.addView(animLayout);

		return animLayout;
	}

	/**
	 * 添加视图到动画层
	 * 
	 * @param vg
	 * @param view
	 * @param location
	 * @return
	 */

	private View addViewToAnimLayout(ViewGroup vg, View view, int[] location) {

		// Places the view inside the full-window layer by setting its margins to the given window
		// coordinates. The view must already be a child of the layer, because setAnim adds it
		// first.
		int x = location[0];
		int y = location[1];
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(

		LinearLayout.LayoutParams.WRAP_CONTENT,

		LinearLayout.LayoutParams.WRAP_CONTENT);

		lp.leftMargin = x;

		lp.topMargin = y;

		view.setLayoutParams(lp);

		return view;
	}

	/**
	 * Layer for the most recent flight; it is replaced on every setAnim call.
	 */
	private ViewGroup anim_mask_layout;// 动画层

	/**
	 * 
	 * @param v
	 *            组件
	 * @param startLocation
	 *            起始位置
	 */
	@SuppressWarnings({ "deprecation" })
	public void setAnim(final View v, int[] startLocation) {

		// The ball is added to a new layer, positioned at startLocation, then moved by two
		// translations run together for 800 ms. It is hidden and its layer removed when the set
		// ends.
		anim_mask_layout = null;

		anim_mask_layout = createAnimLayout();

		// The ball is added before its layout params are replaced, so addViewToAnimLayout only
		// needs to set the margins.
		anim_mask_layout.addView(v); // 把动画小球添加到动画层

		View view = addViewToAnimLayout(anim_mask_layout, v, startLocation);

		int[] endLocation = new int[2];

		// Only the vertical coordinate of view_tag is used as the end point.
		view_tag.getLocationInWindow(endLocation); // / 得到购物车图标到坐标（用于计算动画结束后，小球的坐标）

		// 计算位移
		WindowManager wm = mcontext.getWindowManager();
		int width = wm.getDefaultDisplay().getWidth();// 获取屏幕宽

		// The ball always lands at seven tenths of the screen width, whatever its start. For
		// example, start x 900 on a 1080-wide screen gives endX = -900 + 756 = -144, which ends at
		// x 756.
		int endX = 0 - startLocation[0] + width * 7 / 10;// 动画位移的X坐标（屏幕宽度的10分之7）
		// The vertical offset moves the ball from its start to view_tag's y position.
		int endY = endLocation[1] - startLocation[1];// 动画位移的y坐标

		// Linear horizontal motion combined with accelerating vertical motion gives the flight a
		// curved, falling path.
		TranslateAnimation translateAnimationX = new TranslateAnimation(0, endX, 0, 0);

		translateAnimationX.setInterpolator(new LinearInterpolator());

		translateAnimationX.setRepeatCount(0);// 设置了循环一次

		translateAnimationX.setFillAfter(true);

		TranslateAnimation translateAnimationY = new TranslateAnimation(0, 0, 0, endY);

		translateAnimationY.setInterpolator(new AccelerateInterpolator());
		translateAnimationY.setRepeatCount(0);// 设置了循环一次

		translateAnimationY.setFillAfter(true);

		// false keeps each translation's own interpolator. The set's 800 ms duration applies to
		// both children.
		AnimationSet set = new AnimationSet(false);
		set.setFillAfter(false);
		set.addAnimation(translateAnimationY);
		set.addAnimation(translateAnimationX);

		set.setDuration(800);// 动画的执行时间

		view.startAnimation(set);
		// 动画监听事件
		set.setAnimationListener(new Animation.AnimationListener() {
			// 动画的开始
			@Override
			public void onAnimationStart(Animation animation) {

				// The ball is made visible when the flight starts.
				v.setVisibility(View.VISIBLE);

			}

			// 动画的结束
			@Override
			public void onAnimationEnd(Animation animation) {
				// The ball is hidden at the end, and its layer, the parent added in this call, is
				// removed from the decor view.
				v.setVisibility(View.GONE);
				// The layer made for this flight is taken off the window after this frame.
				final View layer = (View) v.getParent();
				// Removal goes through the decor view, the parent that createAnimLayout added the
				// layer to.
				layer.post(new Runnable() {
					@Override
					public void run() {
						((ViewGroup) mcontext.getWindow().getDecorView()).removeView(layer);
					}
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});

	}

	/**
	 * 设置添加商品到购物车的回调
	 * 
	 * @param onSelectedListenersaddcart
	 */
	public void setOnSelectedListenersaddcart(

	OnSelectedListenersaddcart onSelectedListenersaddcart) {

		// Must be called before any add click, because both add handlers invoke this listener.
		this.onSelectedListenersaddcart = onSelectedListenersaddcart;

	}

	/**
	 * 设置从购物车删除商品的回调
	 * 
	 * @param onSelectedListenersdelcart
	 */
	public void setOnSelectedListenersdelcart(

	OnSelectedListenersdelcart onSelectedListenersdelcart) {

		// Must be called before any reduce click, because both reduce handlers invoke this
		// listener.
		this.onSelectedListenersdelcart = onSelectedListenersdelcart;

	}

	/**
	 * Holder shared by group and child rows. Each layout fills only its own fields and leaves the
	 * others null.
	 */
	class ViewHolder {

		private TextView tv_biggoodname, tv_bigchutag, tv_biggoodsprice,
				tv_bigdanwei, tv_bigcurrentprice, tv_pjdanwei,
				tv_childstartnum, tv_bigpjdanwei, tv_bigstartnum, tv_chutag,
				tv_goodsunilrice, tv_danwei, tv_marketprice, tv_mjmiaosu,
				tv_yajmiaosu, tv_bigmjmiaosu, tv_bigyajmiaosu;
		private ImageView iv_number1, number_childadd, number_childreduce,
				iv_goodimg, number_bigadd, number_bigreduce;
		private RelativeLayout rl_addsinglegood;
		private TableRow tr_bigrow1, rl_childmjshow, rl_childyajshow,
				rl_bigmjshow, rl_bigyajshow;
		private TextView goods_bignums, goods_childnums, tv_goodscurrentprice,
				tv_miaosu;
		private View view_first;
		private LinearLayout ll_bigtagshow, ll_childtagshow;

	}

	/*
	 * 显示动画
	 */

	private Animation getShowAnimation() {

		// Show effect used when the reduce button first appears: two full turns around its centre,
		// a slide in from two widths to the right, and a fade in, all over 500 ms with a shared
		// interpolator.
		AnimationSet set = new AnimationSet(true);

		Animation rotate = new RotateAnimation(0, 720,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		set.addAnimation(rotate);
		Animation translate = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 2, Animation.RELATIVE_TO_SELF, 0,
				Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

		set.addAnimation(translate);

		Animation alpha = new AlphaAnimation(0, 1);

		set.addAnimation(alpha);

		set.setDuration(500);

		return set;

	}

	/**
	 * 隐藏动画
	 * 
	 * @return
	 */
	private Animation getHiddenAnimation() {
		// Reverse of the show effect: two turns, a slide out to two widths right, and a fade out,
		// over 500 ms. It is played when a count drops to 0.
		AnimationSet set = new AnimationSet(true);

		Animation rotate = new RotateAnimation(0, 720,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);

		set.addAnimation(rotate);
		Animation translate = new TranslateAnimation(

		Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 2,

		Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);

		set.addAnimation(translate);

		Animation alpha = new AlphaAnimation(1, 0);

		set.addAnimation(alpha);

		set.setDuration(500);

		return set;
	}

}
