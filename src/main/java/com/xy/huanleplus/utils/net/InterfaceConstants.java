/*
 * Holds the server addresses and endpoint path names used by the app's network code. Full
 * addresses go through server(), which, when the huanleplus.server system property is set,
 * replaces their scheme, host and port with that value and keeps the path. The short names such as
 * LOGIN are path segments to append to BASEURL. All fields are static final, so the property must
 * be set before this class first loads; later changes have no effect.
 */
package com.xy.huanleplus.utils.net;

public class InterfaceConstants {
    /**
     * 服务器设置：系统属性 huanleplus.server（如 http://127.0.0.1:8080）设置时，替换下列所有地址的协议、主机和端口
     */
    public static final String SERVER = System.getProperty("huanleplus.server");

    private static String server(String url) {
        return SERVER == null ? url : url.replaceFirst("^https?://[^/]+", SERVER);
    }
    /**
     * 分割符
     */
    public static final String NUL = " ";
    /**
     * 链接网址
     */
    public static final String CONNET_URL = server("http://203.0.113.10:9000/LEXUE/");
    /**
     * Alias of CONNET_URL; it ends with a slash, so path names like LOGIN can be appended
     * directly.
     */
    public static final String BASEURL = CONNET_URL;
    /**
     * 登录
     */
    public static final String LOGIN = "login";
    /**
     * 注册
     */
    public static final String REGISTER = "register";
    /**
     * 发送验证码
     */
    public static final String SENDCODE = "sendCodeQZY";
    /**
     * 验证验证码
     */
    public static final String CHECKCODE = "checkCode";
    /**
     * 重置密码
     */
    public static final String RESETKEY = "resetPassword";
    /**
     * 加入历史记录
     */
    public static final String ADD_MY_HISTORY = "addHistory";
    /**
     * 分页查看历史记录
     */
    public static final String MY_HISTORY = "showHistory";
    /**
     * 删除我的历史记录
     */
    public static final String DELETE_MY_HISTORY = "removeHistory";
    /**
     *加入我的收藏
     */
    public static final String ADD_MY_COLLECT = "addCollection";
    /**
     * 分页查看我的收藏
     */
    public static final String MY_COLLECT = "showCollection";
    /**
     * 删除加入收藏
     */
    public static final String DELETE_MY_COLLECT = "delCollection";
    /**
     * 选择视频
     */
    public static final String CHOICE_URL = "choiceVideo";
    /**
     * 首页
     */
    public static final String FP_FP_URL = "newShowMain";
    public static final String FP_FP_URL2 = "showMain";
    /**
     *其他页面
     */
    public static final String FP_Other_URL = "pageGetVideoByType/?higherId=";
    /**
     * 热播或上新分页
     */
    public static final String FP_Search_URL = "pageSearchVideo";
    /**
     * 更新服务器地址
     */
    public static final String UPDATE_URL = server("http://203.0.113.20:9000/Enjoy/version/version.xml");
    /**
     * 修改生日
     */
    public static final String INFO_BIRTHDAY = "alterBirthday";
    /**
     * 修改性别
     */
    public static final String INFO_SEX = "alterSex";
    /**
     * 修改昵称
     */
    public static final String INFO_NICKNAME = "alterUserName";
    /**
     * 修改头像
     */
    public static final String INFO_HEAD = "UpdateHead";
    /**
     * 增加播放量接口
     */
    public static final String ADD_PLAY_TIME = "addPlayTimes";
    /**
     * 微信 AppID
     */
    public static final String WX_APPID = "";
    /**
     * 微信支付
     */
    public static final String WECHATPAY = server("http://192.168.11.65:8080/QZY/testwxAppPay/");
    /**
     * 支付宝支付
     */
    public static final String ALIPAY1 = server("http://203.0.113.20:9000/QZY/getOrderMsg/");
    /**
     * 15元套餐购买下订单
     */
    public static final String ORDER = server("http://203.0.113.20:9000/QZY/order15/");
    /**
     * 10元套餐购买下订单
     */
    public static final String ORDER10 = server("http://203.0.113.20:9000/QZY/order/");
    /**
     * 15元套餐购买状态查询（是否支付成功）
     */
    public static final String ORDERSTATE = server("http://203.0.113.20:9000/QZY/CheckOrderStatus15");
    /**
     * 10元套餐购买状态查询（是否支付成功）
     */
    public static final String ORDERSTATE10 = server("http://203.0.113.20:9000/QZY/CheckOrderStatus");
}
