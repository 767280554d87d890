package backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** The backend stand-in's rules, called as the app calls it: absolute URLs through the proxy port. */
public class BackendTest {
	private static final String API = "http://www.videoapp.example:9005/youtu/script/";
	private static int phones = (int) (System.nanoTime() % 1000) * 1000;

	@BeforeClass
	public static void start() {
		Backend.ensureStarted();
	}

	@Test
	public void signUpNeedsTheIssuedCodeAndEachLoginEndsTheLastSession() throws IOException {
		String phone = "139" + String.format("%08d", ++phones);
		assertEquals(2, call("SignUp", "Phone", phone, "Code", "123456", "Pwd", "secret1").getIntValue("errCode"));
		call("GetSMS", "Phone", phone);
		String code = Backend.smsCode(phone);
		assertEquals(0, call("SignUp", "Phone", phone, "Code", code, "Pwd", "secret1").getIntValue("errCode"));
		assertEquals(2, call("SignUp", "Phone", phone, "Code", code, "Pwd", "secret1").getIntValue("errCode"));
		assertEquals(2, call("Login2", "Phone", phone, "Pwd", "wrong12").getIntValue("errCode"));

		JSONObject first = call("Login2", "Phone", phone, "Pwd", "secret1").getJSONObject("data");
		JSONObject second = call("Login2", "Phone", phone, "Pwd", "secret1").getJSONObject("data");
		long id = second.getLongValue("userId");
		assertEquals(1, call("MyInfo", "UserId", id, "sn", first.getString("snStr")).getIntValue("errCode"));
		assertEquals(phone, call("MyInfo", "UserId", id, "sn", second.getString("snStr")).getJSONObject("data").getString("phone"));

		String sn = second.getString("snStr");
		assertEquals(2, call("UpdatePassword", "UserId", id, "sn", sn, "OldPwd", "nope123", "NewPwd", "secret2").getIntValue("errCode"));
		assertEquals(0, call("UpdatePassword", "UserId", id, "sn", sn, "OldPwd", "secret1", "NewPwd", "secret2").getIntValue("errCode"));
		assertEquals(0, call("Login2", "Phone", phone, "Pwd", "secret2").getIntValue("errCode"));
	}

	@Test
	public void aRiderShareIsListedFoundOnTheMapAndShownInDetail() throws IOException {
		assertEquals(2, call("UploadTrafficInfo2", "Contents", "", "SoundUri", "", "CityId", 72, "UserId", 0).getIntValue("errCode"));
		String text = "施工占道" + System.nanoTime();
		assertEquals(0, call("UploadTrafficInfo2", "Contents", text, "Images", "a.jpg,b.jpg", "Latitude", 41.70, "Longitude", 123.30,
				"CityId", 72, "AreaName", "浑南区", "SoundUri", "", "SoundLen", 0, "UserId", 0).getIntValue("errCode"));

		JSONObject share = call("TrafficList", "CityId", 72, "AreaName", "浑南区", "ModuleIdx", 2, "From", 0, "Num", 10)
				.getJSONArray("data").getJSONObject(0);
		assertEquals(text, share.getString("contents"));
		assertEquals(2, share.getJSONArray("images").size());
		JSONArray marks = call("TrafficMarks", "Latitude", 41.701, "Longitude", 123.301, "Pos", 2, "Kind", 0, "Radius", 3).getJSONArray("data");
		assertTrue(marks.stream().anyMatch(m -> ((JSONObject) m).getLongValue("id") == share.getLongValue("id")));
		assertEquals(0, call("TrafficMarks", "Latitude", 39.9, "Longitude", 116.4, "Pos", 2, "Kind", 0, "Radius", 3).getJSONArray("data").size());
		assertEquals(text, call("TrafficNetFriend", "Id", share.get("id")).getJSONObject("data").getString("text"));
	}

	@Test
	public void pagesSliceTheListAndTheLastPageIsShort() throws IOException {
		JSONArray p1 = call("VideoList", "CityId", "72", "Kind", -1, "From", 0, "Num", 3).getJSONArray("data");
		JSONArray p2 = call("VideoList", "CityId", "72", "Kind", -1, "From", 3, "Num", 3).getJSONArray("data");
		JSONArray p3 = call("VideoList", "CityId", "72", "Kind", -1, "From", 6, "Num", 3).getJSONArray("data");
		assertEquals(3, p1.size());
		assertEquals(3, p2.size());
		assertTrue(p3.size() < 3);
		assertFalse(p2.stream().anyMatch(v -> p1.contains(v)));
		JSONArray hot = call("VideoList", "CityId", 72, "Kind", 0, "From", 0, "Num", 2).getJSONArray("data");
		assertTrue(hot.getJSONObject(0).getIntValue("clickCount") >= hot.getJSONObject(1).getIntValue("clickCount"));
	}

	@Test
	public void aMemberSeesThePrivateCamerasTheMerchantGrants() throws IOException {
		JSONObject user = newUser();
		JSONObject shop = call("ShopDetail2", "ShopId", 11, "UserId", user.get("userId"), "sn", user.get("snStr")).getJSONObject("data");
		assertEquals(1, shop.getJSONArray("camera").size());
		assertEquals(0, shop.getIntValue("shopUserFlag"));
		assertEquals(1, call("ShopDetail2", "ShopId", 11, "UserId", user.get("userId"), "sn", "stale").getIntValue("errCode"));

		Object[] apply = {"ShopId", 11, "UserId", user.get("userId"), "sn", user.get("snStr"), "Name", "张三", "Phone", "13900000000", "Reason", "会员"};
		assertEquals(0, call("RequestAllowShop", apply).getIntValue("errCode"));
		assertEquals(2, call("RequestAllowShop", apply).getIntValue("errCode"));

		JSONObject merchant = call("Login2", "Phone", "13800000002", "Pwd", "123456").getJSONObject("data");
		Object[] m = {"MerchantId", merchant.get("userId"), "sn", merchant.get("snStr")};
		JSONObject member = (JSONObject) call("ShopUserList", cat(m, "ShopId", 11, "Type", 1, "From", 0, "Num", 10)).getJSONArray("data")
				.stream().filter(o -> ((JSONObject) o).getLongValue("userId") == user.getLongValue("userId")).findFirst().get();
		assertEquals(2, call("AllowShopUser", "MerchantId", user.get("userId"), "sn", user.get("snStr"), "UserId", member.get("uId"),
				"ShopId", 11, "CameraIDs", "22").getIntValue("errCode"));
		assertEquals(0, call("AllowShopUser", cat(m, "UserId", member.get("uId"), "ShopId", 11, "CameraIDs", "22, 999")).getIntValue("errCode"));

		shop = call("ShopDetail2", "ShopId", 11, "UserId", user.get("userId"), "sn", user.get("snStr")).getJSONObject("data");
		assertEquals(2, shop.getJSONArray("camera").size());
		assertEquals(2, shop.getIntValue("shopUserFlag"));
		assertEquals(11, call("MyPrivateShop", "UserId", user.get("userId"), "sn", user.get("snStr"), "From", 0, "Num", 10)
				.getJSONArray("data").getJSONObject(0).getIntValue("shopId"));
	}

	@Test
	public void billingIsUnpaidUntilATestRecordsAPurchase() throws IOException {
		JSONObject user = newUser();
		String phone = user.getString("phone");
		String imei = "imei-" + phone;
		post(API + "SaveBuyThirdPartyState2", "imei=" + imei + "&period=12&orderId=o1&type=2");
		assertEquals(0, post("http://api.traffic-radio.example:9005/youtu/script/FirstPageInfo8", "CityId=72&imei=" + imei + "&phone=" + phone)
				.getJSONObject("data").getIntValue("thirdparty_period"));
		assertEquals(2, call("GetWeixinParam", "orderId", "o2", "price", 500).getIntValue("errCode"));
		assertEquals(2, call("BuyYidongLiuliang", "imei", imei, "phone", phone, "verifyCode", "1234").getIntValue("errCode"));
		String query = "http://203.0.113.10:8080/youtu/rest/yd/order/query.do";
		assertEquals("0", post(query, "mobile=" + phone).getString("result"));

		Backend.recordPurchase(phone, 6);
		assertEquals("1", post(query, "mobile=" + phone).getString("result"));
		assertEquals(1, call("Login2", "Phone", phone, "Pwd", "secret1").getJSONObject("data").getIntValue("isbuy"));
		assertEquals(0, post("http://api.traffic-radio.example:9005/youtu/script/FirstPageInfo8", "CityId=72&imei=x&phone=" + phone)
				.getJSONObject("data").getIntValue("thirdparty_period"));
		Backend.recordPurchase(imei, 6);
		assertEquals(6, post("http://api.traffic-radio.example:9005/youtu/script/FirstPageInfo8", "CityId=72&imei=" + imei + "&phone=")
				.getJSONObject("data").getIntValue("thirdparty_period"));
	}

	@Test
	public void anUploadIsServedUnderItsBaseNameAndBecomesTheAvatar() throws IOException {
		JSONObject user = newUser();
		byte[] img = ("jpeg" + System.nanoTime()).getBytes(StandardCharsets.UTF_8);
		String name = "me" + System.nanoTime() + ".jpg";
		assertEquals(2, call("UpdateCharacter", "UserId", user.get("userId"), "sn", user.get("snStr"), "Image", name).getIntValue("errCode"));
		assertEquals(200, upload("UpCharacterImg", "/sdcard/DCIM/" + name, img));
		assertArrayEquals(img, get("http://media.example:9005/app/images/character/" + name));
		assertEquals(0, call("UpdateCharacter", "UserId", user.get("userId"), "sn", user.get("snStr"), "Image", name).getIntValue("errCode"));
		assertEquals(name, call("MyInfo", "UserId", user.get("userId"), "sn", user.get("snStr")).getJSONObject("data").getString("icon"));

		assertEquals(200, upload("UpIdcardImg", "/sdcard/id.jpg", img));
		assertFalse(Arrays.equals(img, get("http://www.media.example:9005/youtu/images/idcard/id.jpg")));
		assertEquals(413, upload("UpShopImg", "/sdcard/big.jpg", new byte[(4 << 20) + 1024]));
	}

	@Test
	public void mapApiAnswersFromTheCityList() throws IOException {
		JSONObject regeo = JSON.parseObject(new String(get("http://restapi.amap.com/v3/geocode/regeo?output=json&location=123.455000,41.796000&key=k"),
				StandardCharsets.UTF_8));
		assertEquals("OK", regeo.getString("info"));
		assertEquals("沈河区", regeo.getJSONObject("regeocode").getJSONObject("addressComponent").getString("district"));
		JSONObject pois = post("http://restsdk.amap.com/v3/place/text", "keywords=" + URLEncoder.encode("故宫", "UTF-8") + "&city=024&page=1&offset=20");
		assertEquals("沈阳故宫", pois.getJSONArray("pois").getJSONObject(0).getString("name"));
	}

	private static JSONObject newUser() throws IOException {
		String phone = "139" + String.format("%08d", ++phones);
		call("GetSMS", "Phone", phone);
		call("SignUp", "Phone", phone, "Code", Backend.smsCode(phone), "Pwd", "secret1");
		return call("Login2", "Phone", phone, "Pwd", "secret1").getJSONObject("data");
	}

	private static Object[] cat(Object[] a, Object... b) {
		Object[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}

	/** A script endpoint called as the app does: form field data holding the JSON of the pairs. */
	private static JSONObject call(String name, Object... kv) throws IOException {
		JSONObject data = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			data.put((String) kv[i], kv[i + 1]);
		}
		return post(API + name, "data=" + URLEncoder.encode(data.toJSONString(), "UTF-8"));
	}

	private static JSONObject post(String url, String form) throws IOException {
		HttpURLConnection c = open(url);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream os = c.getOutputStream()) {
			os.write(form.getBytes(StandardCharsets.UTF_8));
		}
		return JSON.parseObject(new String(read(c.getInputStream()), StandardCharsets.UTF_8));
	}

	private static int upload(String protocol, String path, byte[] file) throws IOException {
		HttpURLConnection c = open("http://www.media.example:9005/youtu/script/" + protocol);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
		try (OutputStream os = c.getOutputStream()) {
			os.write(("--*****\r\nContent-Disposition: form-data; name=\"activityfile\";filename=\"" + path
					+ "\"\r\nContent-Type:image/pjpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			os.write(file);
			os.write("\r\n--*****--\r\n".getBytes(StandardCharsets.UTF_8));
		} catch (IOException tooLarge) {
			// the server may answer before the whole body is written
		}
		return c.getResponseCode();
	}

	private static byte[] get(String url) throws IOException {
		return read(open(url).getInputStream());
	}

	private static HttpURLConnection open(String url) throws IOException {
		int port = Integer.getInteger("backend.port", 18905);
		return (HttpURLConnection) new URL(url).openConnection(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", port)));
	}

	private static byte[] read(InputStream in) throws IOException {
		try (InputStream i = in) {
			ByteArrayOutputStream b = new ByteArrayOutputStream();
			i.transferTo(b);
			return b.toByteArray();
		}
	}
}
