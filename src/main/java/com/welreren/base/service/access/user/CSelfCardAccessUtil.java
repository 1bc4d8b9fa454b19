/*
 * Manages the signed-in user's account data. It reads the saved card and password from the
 * "account" preferences, reads the own card and profile from the local self-card record, and runs
 * the obtain-card, register, login and own-profile requests. login writes the card and the
 * CArgot-processed password that getAccount and getPlainPassword later read; register and login
 * first hand the credentials to HttpRequestManager. Every method is static synchronized, but the
 * class lock covers only the code run inside the call, not callbacks that run after it returns.
 */
package com.welreren.base.service.access.user;

import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import com.welreren.base.data.CIpData;
import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.base.xmldata.DataStatusInfo;
import com.welreren.base.logic.access.http.user.HttpLogicRegister;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.access.route.CRouteAccessUtil;
import com.welreren.base.service.access.user.database.CDBSelfCardRecord;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;
import com.welreren.base.service.access.user.http.CUserHttpUtil;
import com.welreren.base.service.base.android.SharePreferenceUtil;
import com.security.CArgot;

import java.util.Map;

public class CSelfCardAccessUtil {
	
	public static final String SELF_CARD = "card";
	public static final String ENCRYPT_PASS = "password";

	/**
	 * Returns an empty string when the preferences are missing or hold no card.
	 */
	public synchronized static String getAccount(ContextWrapper contextWrapper) {
		Map<String, ?> map = SharePreferenceUtil.getAllKeyValueSharePreferences(contextWrapper, "account");
		if(map != null && map.containsKey(SELF_CARD) == true)
		{	
			return (String)map.get(SELF_CARD);
		}
		return "";
	}
	
	public synchronized static String getPlainPassword(ContextWrapper contextWrapper) {
		
		String pass = "";
		Map<String, ?> map = SharePreferenceUtil.getAllKeyValueSharePreferences(contextWrapper, "account");
		if(map != null && map.containsKey(ENCRYPT_PASS) == true)
		{	
			pass = (String)map.get(ENCRYPT_PASS);
		}
		
		// 前两位为明文长度，其余为混淆后的密码
		if(pass != null && pass.length() == 130)
		{	
			// The first two characters are the length prefix written by login. Example: a stored
			// value of "08" followed by 128 more characters gives recount 8, and those 128
			// characters go to getPlain. Only values of exactly 130 characters are decoded; any
			// other value, including the empty default, is returned as stored, and non-digit
			// leading characters make parseInt throw.
			int recount = Integer.parseInt(pass.substring(0, 2));
			pass = pass.substring(2, pass.length());
			pass = new CArgot().getPlain(pass, recount, 2);
		}
		return pass;
	}
	
	/**
	 * 获取自己的名片
	 * @param contextWrapper
	 * @return
	 */
	public synchronized static DataCardEntry getDataCardEntry(ContextWrapper contextWrapper){
		// Other access classes call this to get the own card they send with add, remove and exit
		// requests.
		CDBSelfCardRecord dbRecord = new CDBSelfCardRecord();
		return dbRecord.getSelfDataCardEntry();
	}
	
	/**
	 * 获取自己的资料
	 * @param contextWrapper
	 * @return
	 */
	public synchronized static CSelfData getSelfData(ContextWrapper contextWrapper) {
		CDBSelfCardRecord dbRecord = new CDBSelfCardRecord();
		DataCardXmlInfo cardXmlInfo = dbRecord.getSelfDataCardXmlInfo();
		CSelfData selfData = new CSelfData();
		// A new CSelfData wrapping the stored profile is built on every call.
		selfData.setSelf(cardXmlInfo);
		return selfData;
	}
	
	
	/**
	 * 获取帐号
	 * @param service
	 * @param listener
	 */
	public synchronized static void obtainCard(final Service service, final HttpLogicBaseListener listener){
		//1.获取web的IP列表
		CRouteAccessUtil.getRouteIP(service, CRouteAccessUtil.ROUTE_TYPE_WEB, 3, new HttpLogicBaseListener(){
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				if (isSucceed){
					// On success the route lookup yields the web address list at args[0], which
					// the card request needs. On failure the route result is relayed and no card
					// request is made.
					CIpData web = (CIpData) args[0];
					//本地ip列表成功
					CUserHttpUtil.obtainCard(web, new HttpLogicBaseListener() {
						
						@Override
						public void onFinish(boolean isSucceed, Object... args) {
							listener.onFinish(isSucceed, args);
							
						}
					});
					
				}else{
					listener.onFinish(isSucceed, args);
				}
			}
			
		});
	}
	
	
	/**
	 * 注册帐号
	 * @param card							帐号
	 * @param password						密码
	 * @param nickname						昵称
	 * @param listener						注册结果返回
	 */
	public synchronized static void register(final Service service, final String card,final String password, String nickname, final HttpLogicBaseListener listener){
		
		// The credentials are set on the shared request manager before the request is built, and
		// they stay set even if registration fails.
		HttpRequestManager.getInstance().setSelfCard(card);
		HttpRequestManager.getInstance().setPassword(password);
		
		//请求服务器注册帐号密码
		HttpLogicRegister logic = new HttpLogicRegister(card, password, nickname, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				if (isSucceed){
					// On success the caller gets a single DataCardEntry built from the submitted
					// card and the cardXmlUrl and styleLoc fields of the status reply, not the raw
					// args.
					DataStatusInfo dataStatusInfo = (DataStatusInfo)args[0];
					DataCardEntry centry = new DataCardEntry();
					centry.setCard(card);
					centry.setCardXmlUrl(dataStatusInfo.getUnknown("cardXmlUrl"));
					centry.setStyleLoc(dataStatusInfo.getUnknown("styleLoc"));
					listener.onFinish(true, centry);
					
				}else{
					listener.onFinish(false, args);
				}
				
			}
		});
		logic.requestStart();
	}
	
	/**
	 * 登陆帐号
	 * @param service					上下文环境
	 * @param card						自己帐号
	 * @param password					密码
	 * @param listener					登陆结果返回
	 */
	public synchronized static void login(final Service service, final String card, final String password, final HttpLogicBaseListener listener){
		HttpRequestManager.getInstance().setSelfCard(card);
		HttpRequestManager.getInstance().setPassword(password);
		CUserHttpUtil.login(card, password, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				// The listener runs before the account is saved, so a getAccount call inside it
				// still sees the previous values; nothing is written on failure.
				listener.onFinish(isSucceed, args);
				if (isSucceed){
					//请求成功，保存用户输入帐号密码
					SharePreferenceUtil.writeSharePreferences(service, "account", SELF_CARD, card);
					//用rep混淆后密码
					SharePreferenceUtil.writeSharePreferences(service, "account", ENCRYPT_PASS, (String.format("%02d", password.toLowerCase().length()) + new CArgot().getReport(password.toLowerCase(), 2)));
				}
			}
		});
		
	}
	
	/**
	 * 获取自己的用户信息
	 * @param service			上下文参数
	 * @param card				自己帐号
	 * @param cardXmlUrl		资料访问url
	 * @param readType			读取类型	
	 * @param type
	 * @param listener			处理结果返回
	 */
	public synchronized static void getSelfUserInfo(final Service service, String card, String cardXmlUrl, int readType, String type, final HttpLogicBaseListener listener){
		
		// On success the first result is saved into the self-card record before the listener is
		// called, so the listener can read the new profile through getSelfData.
		CContactsHttpUtil.getSelfUserInfo(card, null, readType, "selfCard",  new HttpLogicBaseListener() {
			
			@Override
			public void onFinish(boolean isSucceed, Object... args) {
				if (isSucceed){
					//将获取到的自己的资料  更新到自己的数据库中
					CDBSelfCardRecord dbRecord = new CDBSelfCardRecord();
					DataCardXmlInfo cardXmlInfo = (DataCardXmlInfo)args[0];
					dbRecord.updateCardXmlInfo(cardXmlInfo);
				}
				listener.onFinish(isSucceed, args);
			}
		});
	}

	
	/**
	 * 根据保存的账号密码setting值，判断是否登录状态
	 * @param service
	 * @return
	 */
	public synchronized static boolean isLogin(Service service){
		
		// Reads the "account_service" file and returns true only when both "card" and "password"
		// are present and non-empty.
		SharedPreferences prefs = service.getSharedPreferences("account_service", Context.MODE_PRIVATE);
		String card = prefs.getString("card", null);
		String password = prefs.getString("password", null);
		
		if (card != null && card.length() > 0 && password != null && password.length() > 0){
			return true;
		}
		
		return false;
	}
	
}
