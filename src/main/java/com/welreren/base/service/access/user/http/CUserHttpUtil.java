/*
 * Static helpers that start asynchronous user-account HTTP requests and pass each result to a
 * caller's HttpLogicBaseListener. Each method builds an HttpLogic request object around an
 * anonymous listener, configures it, and then calls requestStart. Some methods first hand an IP
 * cache to CHttpUtil.initHttpRequestManager. The wrapping listeners often forward isSucceed and
 * objArgs unchanged. Others reshape the result: register and modifyHead pull named fields out of
 * DataStatusInfo, and the update methods write results into caller-supplied caches before
 * notifying. updateAllUserInfo chains two steps: it loads the self info first, and it starts the
 * contacts request only after that succeeds.
 */
package com.welreren.base.service.access.user.http;

import android.app.Service;

import com.welreren.base.data.CBlackList;
import com.welreren.base.data.CBlackListData;
import com.welreren.base.data.CContactsList;
import com.welreren.base.data.CContactsListData;
import com.welreren.base.data.CIpData;
import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicBase.HttpLogicBaseListener;
import com.welreren.base.logic.access.http.base.HttpLogicResult;
import com.welreren.base.logic.access.http.base.xmldata.DataStatusInfo;
import com.welreren.base.logic.access.http.user.HttpLogicContactsAction;
import com.welreren.base.logic.access.http.user.HttpLogicGetPassword;
import com.welreren.base.logic.access.http.user.HttpLogicObtainCard;
import com.welreren.base.logic.access.http.user.HttpLogicRegister;
import com.welreren.base.logic.access.http.user.HttpLogicSendReport;
import com.welreren.base.logic.access.http.user.HttpLogicUpdatePassword;
import com.welreren.base.logic.access.http.user.HttpLogicWebLogin;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.access.route.CRouteAccessUtil;

public class CUserHttpUtil {

	 /**
     * 获取名片。
     * @param httpIpCache 名片服务器IP的cache
     * @param listener 完成请求后的回调
     */
	public static void obtainCard( CIpData httpIpCache,HttpLogicBaseListener listener ) {

		// The IP cache goes to CHttpUtil before the request object is built and started; the
		// methods that take no IP cache skip this step.
		CHttpUtil.initHttpRequestManager( httpIpCache );
		HttpLogicObtainCard logic = new HttpLogicObtainCard( new HttpLogicBaseListener() {

			@Override
			public void onFinish( boolean isSucceed, Object... objArgs ) {
				// The wrapper forwards both the flag and the argument array unchanged, so the
				// caller sees exactly what HttpLogicObtainCard reported.
				listener.onFinish( isSucceed, objArgs );
			}
		} );

		logic.requestStart();
	}

	/**
     * 注册一个新的账号。
     * @param httpIpCache 名片服务器IP的cache
     * @param phoneNum 注册的名片号
     * @param password 注册时所需要的账号密码
     * @param listener 完成请求后的回调，成功时返回状态信息以及cardXmlUrl
     */
	public static void register( CIpData httpIpCache, String phoneNum, String password, String endLock,final HttpLogicBaseListener listener ) {
		CHttpUtil.initHttpRequestManager( httpIpCache );
		HttpLogicRegister logic = new HttpLogicRegister( phoneNum, password, endLock,new HttpLogicBaseListener() {

			@Override
			public void onFinish( boolean isSucceed, Object... objArgs ) {
				if ( isSucceed ) {
					// On success objArgs[0] is cast to DataStatusInfo; any other type there would
					// throw ClassCastException inside this callback.
					DataStatusInfo registerInfo = (DataStatusInfo)objArgs[0];
					// The caller gets two values: the status object itself and the "cardXmlUrl"
					// field that getUnknown reads from it.
					listener.onFinish(true, registerInfo, registerInfo.getUnknown("cardXmlUrl"));
				} else {
					// Passing the Object[] straight into the varargs parameter forwards the
					// original arguments as they are, without wrapping them in another array.
					listener.onFinish(false, objArgs);
				}
			}
		} );
		logic.requestStart();
	}

	/**
     * 执行登录的操作。
     * @param account 登录时的用户名
     * @param password 登录时的用户密码
     * @param listener 完成请求后的回调
     */
	public static void login( String account, String password, final HttpLogicBaseListener listener ) {

		// login takes no IP cache and does not call initHttpRequestManager before it starts.
		HttpLogicWebLogin logic = new HttpLogicWebLogin( account, password, new HttpLogicBaseListener() {

			@Override
			public void onFinish( boolean isSucceed, Object... objArgs ) {
				listener.onFinish( isSucceed, objArgs );
			}
		} );
		logic.requestStart();
	}
	
	/**
     * 更新自己的用户信息，存储在selfData中。
     * @param ipData 与名片服务器连接所需要的IpData cache
     * @param selfData 用于存储自己信息的selfData cache
     * @param card 需要更新的名片
     * @param fromCache 读取的方式
     * @param listener 完成后的回调
     */
	public static void updateSelfUserInfo( final CIpData ipData, final CSelfData selfData,final String card,final int fromCache,final HttpLogicBaseListener listener ) {

		// Both caches are passed to initHttpRequestManager in turn before the user-info lookup
		// begins.
		CHttpUtil.initHttpRequestManager( ipData );
		CHttpUtil.initHttpRequestManager( selfData );
		// The card's info is fetched through CContactsHttpUtil.getUserInfo; fromCache is passed
		// through as the read mode, and two further arguments are null.
		CContactsHttpUtil.getUserInfo( card, null,  fromCache, null, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish( boolean isSucceed, Object... objArgs ) {
				if ( isSucceed ) {
					// On success objArgs[0] is the card's DataCardXmlInfo; it is stored only when
					// a selfData cache was given.
					DataCardXmlInfo infoSelf = (DataCardXmlInfo)objArgs[0];
					if ( selfData != null )
						selfData.setSelf( infoSelf );
				}
				// The listener is called in both outcomes and receives the full objArgs, so it
				// must not be null here, unlike in updateContactsInfo.
				listener.onFinish( isSucceed, objArgs );
			}
		} );
	}

	/**
     * 更新好友以及黑名单信息，存储在好友列表以及黑名单列表。
     * @param contactsListData 好友列表cache，可以为空
     * @param blackListData 黑名单cache，可以为空
     * @param readType 好友以及黑名单信息的读取类型
     * @param listener 完成后的回调，此时如果是成功，那么是返回的List好友列表以及黑名单列表，同时也setData给对应的cache
     */
	public static void updateContactsInfo( final CContactsListData contactsListData, final CBlackListData blackListData,final int readType,final HttpLogicBaseListener listener ) {
		// The contacts list and the black list come from one request; on success objArgs[0] is a
		// CContactsList and objArgs[1] is a CBlackList.
		CContactsHttpUtil.getContactsList( readType, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish( boolean isSucceed, Object... objArgs ) {
				
				// Each cache is filled only when it is non-null, so a caller may pass null for
				// either one and still receive both lists.
				if ( isSucceed == true ) {
					if ( contactsListData != null )
						contactsListData.setContactsList( (CContactsList)objArgs[0] );

					if ( blackListData != null )
						blackListData.setBlackList( (CBlackList)objArgs[1] );

					// On success only the two lists are forwarded, and any further entries in
					// objArgs are dropped; a null listener is allowed in both branches.
					if ( listener != null )
						listener.onFinish( true, objArgs[0], objArgs[1] );
				} else {
					if ( listener != null )
						listener.onFinish( false, objArgs );
				}
			}
		} );
	}

	/**
     * 修改昵称。
     * @param selfCardEntry 自己的名片信息
     * @param nick 修改的昵称
     * @param listener 完成后的回调
     */
	public static void modifyNickname( DataCardEntry selfCardEntry, String nick, final HttpLogicBaseListener listener ) {

		// HttpLogicContactsAction carries one change per request. modifySex, modifySignature,
		// modifyRemark, modifyHead, safe and uploadPhoneLocation use the same pattern: build with
		// selfCardEntry, select the change, then start.
		final HttpLogicContactsAction logic = new HttpLogicContactsAction( selfCardEntry, new HttpLogicBaseListener() {

			@Override
			public void onFinish( boolean isSucceed, Object... objArgs ) {
				listener.onFinish( isSucceed, objArgs );
			}
		} );
		// The change has to be selected before requestStart is called.
		logic.contactsChangeNick( nick );
		logic.requestStart();
	}

	/**
     * 修改性别。
     * @param selfCardEntry 自己的名片信息
     * @param sex 修改的性别
     * @param listener 完成后的回调
     */
	public static void modifySex( DataCardEntry selfCardEntry, String sex, final HttpLogicBaseListener listener ) {
		final HttpLogicContactsAction logic = new HttpLogicContactsAction( selfCardEntry, new HttpLogicBaseListener() {

			@Override
			public void onFinish( boolean isSucceed, Object... objArgs ) {
				listener.onFinish( isSucceed, objArgs );
			}
		} );
		// The sex is passed through as a String, with no check on its value.
		logic.contactsChangeSex( sex );
		logic.requestStart();
	}

	/**
     * 修改签名。
     * @param selfCardEntry 自己的名片信息
     * @param signature 修改的签名
     * @param listener 完成后的回调
     */
	public static void modifySignature( DataCardEntry selfCardEntry, String signature, final HttpLogicBaseListener listener ) {
		final HttpLogicContactsAction logic = new HttpLogicContactsAction( selfCardEntry, new HttpLogicBaseListener() {

			@Override
			public void onFinish( boolean isSucceed, Object... objArgs ) {
				listener.onFinish( isSucceed, objArgs );
			}
		} );
		// The signature text is handed over as given; an empty or null value is not filtered here.
		logic.contactsChangeSignature( signature );
		logic.requestStart();
	}

	/**
     * 修改用户密码。
     * @param selfCardEntry 自己的名片信息
     * @param password 修改的新密码
     * @param listener 完成后的回调
     */
	public static void modifyPassword( DataCardEntry selfCardEntry, String password, final HttpLogicBaseListener listener ) {
		HttpLogicUpdatePassword logic = new HttpLogicUpdatePassword( password, new HttpLogicBaseListener() {

			@Override
			public void onFinish( boolean isSucceed, Object... objArgs ) {
				listener.onFinish( isSucceed, objArgs );
			}
		} );
		logic.requestStart();
	}

	/**
     * 修改指定用户的备注名。
     * @param selfCardEntry 自己的名片信息
     * @param card 需要修改的用户名片号
     * @param cardXml 需要修改的用户的cardXmlUrl
     * @param remark 需要修改的用户备注信息
     * @param listener 完成后的回调
     */
	public static void modifyRemark( DataCardEntry selfCardEntry, String card, String cardXml, String remark, final HttpLogicBaseListener listener ) {

		HttpLogicContactsAction logic = new HttpLogicContactsAction( selfCardEntry, new HttpLogicBaseListener() {

			@Override
			public void onFinish( boolean isSucceed, Object... objArgs ) {
				listener.onFinish( isSucceed, objArgs );
			}
		} );
		// The user being renamed is described by a new DataCardEntry holding only the card number
		// and cardXmlUrl, while selfCardEntry identifies the caller.
		DataCardEntry cardEntry = new DataCardEntry();
		cardEntry.setCard( card );
		cardEntry.setCardXmlUrl( cardXml );
		// The remark is bound to the target entry before the request starts.
		logic.contactsChangeReName( cardEntry, remark );
		logic.requestStart();
	}

	/**
     * 修改头像的操作。
     * @param selfCardEntry 自己的名片信息
     * @param headLocalPath 需要修改的头像的本地路径
     * @param listener 完成后的回调，成功时返回头像的URL
     */
	public static void modifyHead( DataCardEntry selfCardEntry, String headLocalPath, final HttpLogicBaseListener listener ) {
		HttpLogicContactsAction logic = new HttpLogicContactsAction( selfCardEntry, new HttpLogicBaseListener() {

			@Override
			public void onFinish( boolean isSucceed, Object... objArgs ) {
				if ( isSucceed ) {
					// On success the caller receives only the "headUrl" string read from the
					// DataStatusInfo, not the status object itself.
					String urlImage = ( (DataStatusInfo)objArgs[0] ).getUnknown( "headUrl" );
					listener.onFinish( true, urlImage );
				} else {
					listener.onFinish( false, objArgs );
				}
			}
		} );
		// The head photo is given as a local file path.
		logic.contactsChangeHeadPhoto( headLocalPath );
		logic.requestStart();
	}

	/**
     * 设置密保信息。
     * @param selfCardEntry 自己的名片信息
     * @param secretSection 需要设置的密保信息
     * @param listener 完成后的回调
     */
	public static void safe( DataCardEntry selfCardEntry, String secretSection, final HttpLogicBaseListener listener ) {
		HttpLogicContactsAction logic = new HttpLogicContactsAction( selfCardEntry, new HttpLogicBaseListener() {

			@Override
			public void onFinish( boolean isSucceed, Object... objArgs ) {
				listener.onFinish( isSucceed, objArgs );
			}
		} );
		// The secret section is attached to the caller's own entry.
		logic.contactsSafeSet( secretSection );
		logic.requestStart();
	}

	/**
     * 通过密保信息寻回密码。
     * @param card 需要寻回密码的名片号
     * @param secretSection 寻回密码时的密保信息
     * @param listener 完成后的回调
     */
	public static void findPasswordBySafe( String card, String secretSection, final HttpLogicBaseListener listener ) {
		// No self entry is needed: the card number together with the secret section identifies the
		// account whose password is requested.
		HttpLogicGetPassword logic = new HttpLogicGetPassword( card, secretSection, new HttpLogicBaseListener() {

			@Override
			public void onFinish( boolean isSucceed, Object... objArgs ) {
				listener.onFinish( isSucceed, objArgs );
			}
		} );
		logic.requestStart();
	}

	/**
     * 意见反馈。
     * @param reportContent 需要发送的内容
     * @param listener 完成后的回调
     */
	public static void reportContent( String reportContent, final HttpLogicBaseListener listener ) {
		// Only the report text is sent; there is no card entry and no IP cache.
		HttpLogicSendReport logic = new HttpLogicSendReport( reportContent, new HttpLogicBaseListener() {

			@Override
			public void onFinish( boolean isSucceed, Object... objArgs ) {
				listener.onFinish( isSucceed, objArgs );
			}
		} );
		logic.requestStart();
	}

	/**
     * 上传手机号码及其地理位置。
     * @param selfCardEntry 自己的名片信息
     * @param phoneNum 需要上传的手机号码
     * @param phoneLocation 需要上传的手机号码地址
     * @param listener 完成后的回调
     */
	public static void uploadPhoneLocation( DataCardEntry selfCardEntry, String phoneNum, String phoneLocation, final HttpLogicBaseListener listener ) {
		HttpLogicContactsAction logic = new HttpLogicContactsAction( selfCardEntry, new HttpLogicBaseListener() {

			@Override
			public void onFinish( boolean isSucceed, Object... objArgs ) {
				listener.onFinish( isSucceed, objArgs );
			}
		} );
		// The phone number and its location travel together in a single action.
		logic.contactsUpdatePhoneLocation( phoneNum, phoneLocation );
		logic.requestStart();
	}

	/**
	 * The web route IP is looked up from the service. On failure the listener receives
	 * HttpLogicResult(4) in place of the original arguments. On success the result is stored in
	 * selfData and the listener receives the original arguments.
	 */
	public static void updateSelfUserInfo( Service service, final CSelfData selfData,final String card,final int fromCache,final HttpLogicBaseListener listener ) {
		
		// The web route IP cache is taken from the service, and the request is then delegated to
		// the CIpData overload with a wrapping listener.
		CIpData ipData = CRouteAccessUtil.getRouteIPCache( service, CRouteAccessUtil.ROUTE_TYPE_WEB );
		updateSelfUserInfo( ipData, selfData, card, fromCache, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish( boolean isSucceed, Object... objArgs ) {
				if ( isSucceed == false ) {
					if ( listener != null )
						listener.onFinish( false, new HttpLogicResult( 4 )  );
				} else {
					if ( selfData != null )
						selfData.setSelf((DataCardXmlInfo)objArgs[0]);
					if ( listener != null )
						listener.onFinish( true, objArgs );
				}
			}
		} );
	}
	
	/**
     * 更新自己的用户信息，好友列表，黑名单列表
     */
	public static void updateAllUserInfo( CIpData ipData,
			final CSelfData selfData,
			final CContactsListData contactsListData,
			final CBlackListData blackListData,
			final String account, final String password,
			final int readType,
			final HttpLogicBaseListener listener ) {
		
		// The account string is used as the card number, and readType serves as the read mode for
		// both the self-info lookup and the contacts lookup.
		updateSelfUserInfo( ipData, selfData, account, readType, new HttpLogicBaseListener() {
			
			@Override
			public void onFinish( boolean isSucceed, Object... objArgs ) {
				
				// On failure the inner error arguments are replaced by HttpLogicResult(4), and the
				// contacts and black list caches are left untouched.
				if ( isSucceed == false ) {
					if ( listener != null )
						listener.onFinish( false, new HttpLogicResult( 4 ) );
				} else {
					if ( selfData != null ) {
						selfData.setSelf( (DataCardXmlInfo)objArgs[0] );
					} else {
						CSelfData cacheData = new CSelfData();
						cacheData.setSelf( (DataCardXmlInfo)objArgs[0] );
					}
					
					// This step runs only after the self info succeeds. Its result reaches the
					// listener unchanged: on success that is the contacts list followed by the
					// black list.
					CUserHttpUtil.updateContactsInfo( contactsListData,
							blackListData,
							readType,
							new HttpLogicBaseListener() {
								
								@Override
								public void onFinish( boolean isSucceed, Object... objArgs ) {
									if ( listener != null )
										listener.onFinish( isSucceed, objArgs );
								}
							} );
					
				}
			}
		} );
	}
}
