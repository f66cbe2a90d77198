/*
 * Holds the fixed addresses of the shop's HTTP API, each choosing an operation through the op
 * query parameter on index.php. Addresses ending in an open parameter such as goods_id=,
 * member_id=, store_id= or country_id= need the caller to append that id before the request is
 * made. Others are complete and carry fixed filters or sort orders, so several constants share one
 * op, like get_goods_list with order=sales_down, order=recent_sales or goods_flag=live.
 * DELETESHOPPINGCART and DELETECART hold the same delete_cart address.
 */
package com.cyrerix.shijiedaojia;

/**
 * Plain string constants only; nothing here builds or sends requests, so callers do the
 * concatenation.
 */
public class URLS {
	// 获取广告页面
	public static final String BANNER = "http://www.store.example/shop/index.php?act=api&op=get_adv_list&ap_id=472";

	// 新品推荐
	public static final String NEWGOODS = "http://www.store.example/shop/index.php?act=api&op=get_goods_list";

	// 商品分类页面
	public static final String ONECLASS = "http://www.store.example/shop/index.php?act=api&op=get_goods_class";
	/**
	 * Ends with gc_parent_id= so the caller appends a class id, for example TWOCLASS + "12" asks
	 * for the goods classes under class 12, while ONECLASS asks without a parent.
	 */
	public static final String TWOCLASS = "http://www.store.example/shop/index.php?act=api&op=get_goods_class&gc_parent_id=";

	// 获取商品列表
	public static final String GOODSLIST = "http://www.store.example/shop/index.php?act=api&op=get_goods_list&gc_id=";

	// 获取商品详细信息
	public static final String GOODSDETAILS = "http://www.store.example/shop/index.php?act=api&op=get_goods_info&goods_id=";

	// 手机号注册或登陆
	public static final String REGISTERBYPHONE = "http://www.store.example/shop/index.php?act=api&op=login_by_mobile";

	// 添加购物车
	public static final String ADDTOSHOPPINGCART = "http://www.store.example/shop/index.php?act=api&op=add_cart";

	// 获取购物车数据
	public static final String GETSHOPPINGCART = "http://www.store.example/shop/index.php?act=api&op=get_cart_list&member_id=";
	// 删除购物车商品
	public static final String DELETESHOPPINGCART = "http://www.store.example/shop/index.php?act=api&op=delete_cart";

	// 获取会员收获地址
	public static final String GETADDRESSLIST = "http://www.store.example/shop/index.php?act=api&op=get_address_list&member_id=";

	// 获取验证码
	public static final String MESSAGECODE = "http://www.store.example/shop/index.php?act=api&op=send_message_code";

	// 生成订单
	public static final String CREATORDER = "http://www.store.example/shop/index.php?act=api&op=create_order";

	// 修改订单
	public static final String UPDATEORDER = "http://www.store.example/shop/index.php?act=api&op=reset_order_out_sn";

	// 查询订单
	public static final String GETORDER = "http://www.store.example/shop/index.php?act=api&op=get_order_list";

	// 添加收货地址
	public static final String ADDADDRESS = "http://www.store.example/shop/index.php?act=api&op=add_user_address";

	// 修改收货地址
	public static final String UPDATEADDRESS = "http://www.store.example/shop/index.php?act=api&op=update_user_address";

	// 商家主页
	public static final String SELLERSTORE = "http://www.store.example/shop/index.php?act=api&op=get_store_info&store_id=";

	// 删除购物车商品
	public static final String DELETECART = "http://www.store.example/shop/index.php?act=api&op=delete_cart";

	// 获取商品品牌
	public static final String GOODSLISTBRAND = "http://www.store.example/shop/index.php?act=api&op=get_brand&gc_id=798";

	// 上传身份证信息
	public static final String UPLOADIDCARD = "http://www.store.example/shop/index.php?act=api&op=update_member_info";

	// 物流信息
	public static final String TRACKMESSAGE = "http://www.store.example/index.php?act=api&op=get_order_track_info&order_id=";
	
	//特价促销
	public static final String SPECIALGOODS = "http://www.store.example/shop/index.php?act=api&op=get_special_list";

	//会员精选商家
	public static final String SELECTSTORE="http://www.store.example/shop/index.php?act=api&op=get_store_info&store_id=610";
	
	//销量排行
	public static final String HOT_SALE="http://www.store.example/shop/index.php?act=api&op=get_goods_list&order=sales_down";
	
	//编辑推荐
	public static final String TUIJIANGOODS="http://www.store.example/shop/index.php?act=api&op=get_goods_list&order=recent_sales";
	
	//直播
	public static final String LIVE="http://www.store.example/shop/index.php?act=api&op=get_goods_list&goods_flag=live";
	//直播国家
	public static final String LIVECOUNTRY="http://www.store.example/shop/index.php?act=api&op=get_goods_list&goods_flag=live&country_id=";
	//直播热销
	public static final String LIVEHOTGOODS ="http://www.store.example/shop/index.php?act=api&op=get_goods_list&goods_flag=live&order=sales_down";
	//国家馆
	public static final String GUOJIAGUAN="http://www.store.example/shop/index.php?act=api&op=get_national_pavilions_list";
	//国家馆品牌分类
	public static final String CLASSBRAND="http://www.store.example/shop/index.php?act=api&op=get_goods_class&gc_parent_id=704&gc_parent_id=705";
	//国家商品分类
	public static final String GETCOUNTRYGOODS ="http://www.store.example/shop/index.php?act=api&op=get_goods_list&country_id=";
	
}
