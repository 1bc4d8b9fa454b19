/*
 * Serves account operations behind the ICardAccess binder stub: each method with a body hands its
 * work to mBaseService.postSharedAction, calls a route, contacts or HTTP utility with a
 * HttpLogicBaseListener, and reports the outcome through an IAccessListener. Results normally pass
 * through handleResult as a success flag plus a ShareDataPack; a successful login instead goes to
 * ICardActionListener.onWebLogin along with the caller's listener. Sign-in state lives in the
 * CApplication: register, login and changePassword store CLoginData, while register and the
 * profile edits store CSelfData. The profile edits read that self entry back, so they need one to
 * be in place, as register sets it, and logout clears it again.
 */
package com.welreren.base.service.access;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.RemoteException;

import com.welreren.base.data.CIpData;
import com.welreren.base.data.CLoginData;
import com.welreren.base.data.CSelfData;
import com.welreren.base.logic.access.http.base.HttpLogicBase;
import com.welreren.base.logic.access.http.base.httprequest.HttpRequestManager;
import com.welreren.base.logic.access.http.user.xmldata.DataCardEntry;
import com.welreren.base.logic.access.http.user.xmldata.DataCardXmlInfo;
import com.welreren.base.service.CApplication;
import com.welreren.base.service.CallgaFacade;
import com.welreren.base.service.access.route.CRouteAccessUtil;
import com.welreren.base.service.access.time.CSystemTimeAccessUtil;
import com.welreren.base.service.access.user.CContactsAccessUtil;
import com.welreren.base.service.access.user.CContactsBlackAccessUtil;
import com.welreren.base.service.access.user.CGroupAccessUtil;
import com.welreren.base.service.access.user.CSelfCardAccessUtil;
import com.welreren.base.service.access.user.http.CContactsHttpUtil;
import com.welreren.base.service.access.user.http.CHttpUtil;
import com.welreren.base.service.access.user.http.CUserHttpUtil;
import com.welreren.base.service.base.android.ShareDataPack;
import com.security.CArgot;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.belroto.android.ASBaseService;
import org.belroto.android.SLogger;

/**
 * Binder-side implementation: incoming calls return as soon as their work is posted, so every
 * result reaches the caller later through a listener rather than as a return value.
 */
public class CardAccess extends ICardAccess.Stub {

    /**
     * Service that runs posted actions and supplies the application, context, shared preferences
     * and the networkError data flag.
     */
    private ASBaseService mBaseService;
    /**
     * Receives the final step of a successful login through onWebLogin and the logout notice
     * through onWebLogout; logout tolerates a null listener here.
     */
    private ICardActionListener mICardActionListener;
    /**
     * Gives access to the statistics channel used by loginStatics.
     */
    private CallgaFacade mFacade;
    private final static String TAG = CardAccess.class.getName();

    /**
     * Keeps the three collaborators as given; none is checked for null here.
     */
    public CardAccess(ASBaseService bs, CallgaFacade fa, ICardActionListener i) {
        mBaseService = bs;
        mICardActionListener = i;
        mFacade = fa;
    }

    /**
     * Delivers a result to the caller's listener. A RemoteException from onFinish, which can occur
     * when the listener lives in another process that has gone away, is printed and swallowed so
     * the posted action still completes; a null listener is only logged and the result is dropped.
     */
    private void handleResult(final boolean bSuccess, final ShareDataPack sdp, final IAccessListener ial) {
        if (ial != null) {
            try {
                ial.onFinish(bSuccess, sdp);
            } catch (RemoteException e) {
                e.printStackTrace();
            }

        } else {
            SLogger.e(TAG, "CardAccess IAccessListener is null");
        }
    }

    /**
     * Fetches a card from the server and reports the outcome with the first callback parameter.
     */
    @Override
    public void obtainCard(final IAccessListener ial) {
        mBaseService.postSharedAction(new Runnable() {
            @Override
            public void run() {
                CSelfCardAccessUtil.obtainCard(mBaseService, new HttpLogicBase.HttpLogicBaseListener() {
                    @Override
                    public void onFinish(boolean isSucceed, Object... params) {
                        // Only params[0] is wrapped here, whereas most other methods wrap the
                        // whole params array, so the caller receives the value itself rather than
                        // an array.
                        handleResult(isSucceed, new ShareDataPack(params[0]), ial);
                    }
                });
            }
        });
    }

    /**
     * Registers a new card with password and nick; on success records statistics code "1", builds
     * the self entry from the returned DataCardEntry and the requested nick, and stores both login
     * and self data in the CApplication before reporting.
     */
    @Override
    public void register(final String card, final String password, final String nick, final IAccessListener ial) {
        mBaseService.postSharedAction(new Runnable() {
            @Override
            public void run() {
                CSelfCardAccessUtil.register(mBaseService, card, password, nick, new HttpLogicBase.HttpLogicBaseListener() {
                    @Override
                    public void onFinish(boolean isSucceed, Object... params) {
                        // Storage happens before handleResult, so a caller reacting to success
                        // already finds login and self data in place.
                        if (isSucceed) {
                            // save data
                            loginStatics("1");
                            // The first callback parameter is the server's card entry; the nick
                            // comes from the request, not from the response.
                            DataCardEntry dce = (DataCardEntry) params[0];
                            DataCardXmlInfo dcxi = new DataCardXmlInfo();
                            CSelfData csd = new CSelfData();
                            dcxi.setCardEntry(dce);
                            dcxi.setNick(nick);
                            csd.setSelf(dcxi);

                            ((CApplication) mBaseService.getApplication()).setLoginData(new CLoginData(card, password));
                            ((CApplication) mBaseService.getApplication()).setSelfData(csd);

                        }
                        // Reported on both outcomes with the whole params array.
                        handleResult(isSucceed, new ShareDataPack(params), ial);
                    }
                });
            }
        });
    }

    /**
     * Signs in with a card and password. The posted action starts a new thread that records
     * whether a network is up, resolves the web route and branches on autoLogin: the automatic
     * path goes straight to onWebLogin with the given credentials, while the manual path first
     * checks them with CSelfCardAccessUtil.login on a further thread. Any failure along the way is
     * reported through handleResult with the utility's params.
     */
    @Override
    public void login(final String card, final String password, final boolean autoLogin, final boolean bInner, final IAccessListener ial) {
        mBaseService.postSharedAction(new Runnable() {
            @Override
            public void run() {
                // The posted action only starts this thread, so the shared action returns at once
                // while the login proceeds here.
                new Thread() {
                    @Override
                    public void run() {
                        super.run();
                        // The card is set on the request manager before any network step so later
                        // requests already carry it.
                        HttpRequestManager.getInstance().setSelfCard(card);
                        // Only records the state under "networkError"; the login continues either
                        // way.
                        if (!isConnectionAvailable(mBaseService.getApplicationContext())) {
                            mBaseService.setData("networkError", true);
                        } else {
                            mBaseService.setData("networkError", false);
                        }

                        // With autoLogin the password is not checked against the server here;
                        // success depends on the route lookup, and the rest is left to onWebLogin
                        // with the caller's bInner flag.
                        if (autoLogin) {
                            CRouteAccessUtil.getRouteIP(mBaseService, CRouteAccessUtil.ROUTE_TYPE_WEB, 3, new HttpLogicBase.HttpLogicBaseListener() {
                                @Override
                                public void onFinish(boolean isSucceed, Object... params) {
                                    if (isSucceed) {
                                        CIpData id = (CIpData) params[0];
                                        String pass = password;
                                        // a stored 130-character password is encoded: two-digit count prefix, then the encoded text
                                        if (password.length() == 130) {
                                            // For a 130-character stored value the first two
                                            // characters are a decimal count and the remaining 128
                                            // go to getPlain; changePassword writes that prefix as
                                            // the password's length, so a stored value starting
                                            // "08" gives recount 8. A value of any other length is
                                            // used as given. The prefix must be two digits or
                                            // parseInt throws.
                                            int recount = Integer.parseInt(password.substring(0, 2));
                                            pass = password.substring(2, password.length());
                                            pass = new CArgot().getPlain(pass, recount, 2);
                                        }
                                        // Statistics code "2" marks a login, as opposed to "1" for
                                        // register.
                                        loginStatics("2");
                                        ((CApplication) mBaseService.getApplication()).setLoginData(new CLoginData(card, pass));
                                        HttpRequestManager.getInstance().setSelfCard(card);
                                        HttpRequestManager.getInstance().setPassword(pass);
                                        CHttpUtil.initHttpRequestManager(id);
                                        CSystemTimeAccessUtil.startStandardTimer(mBaseService);
                                        // Successful automatic login ends here: the caller's
                                        // listener is handed to onWebLogin rather than called in
                                        // this method, together with the password as resolved
                                        // above.
                                        mICardActionListener.onWebLogin(card, pass, bInner, ial);
                                    } else {
                                        // Route lookup failed; the login stops and the caller gets
                                        // false with the lookup's params.
                                        handleResult(false, new ShareDataPack(params), ial);
                                    }
                                }
                            });
                        } else {
                            final List<InetAddress> addrs = new ArrayList<InetAddress>();
                            // Manual login: same route lookup and password handling as the
                            // automatic path, but the credentials are then checked by the server
                            // before onWebLogin.
                            CRouteAccessUtil.getRouteIP(mBaseService, CRouteAccessUtil.ROUTE_TYPE_WEB, 3, new HttpLogicBase.HttpLogicBaseListener() {
                                @Override
                                public void onFinish(boolean isSucceed, Object... params) {
                                    if (isSucceed) {
                                        CIpData id = (CIpData) params[0];
                                        String pass = password;
                                        // a stored 130-character password is encoded: two-digit count prefix, then the encoded text
                                        if (password.length() == 130) {
                                            int recount = Integer.parseInt(password.substring(0, 2));
                                            pass = password.substring(2, password.length());
                                            pass = new CArgot().getPlain(pass, recount, 2);
                                        }
                                        // The route and timer setup run before the credential
                                        // check, so they happen even if the check then fails.
                                        CHttpUtil.initHttpRequestManager(id);
                                        CSystemTimeAccessUtil.startStandardTimer(mBaseService);
                                        // A separate final copy is needed because the anonymous
                                        // classes below can only capture effectively final locals.
                                        final String finalPass = pass;

                                        // The credential check runs on its own thread, so this
                                        // route callback returns at once.
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                super.run();
                                                CSelfCardAccessUtil.login(mBaseService, card, finalPass, new HttpLogicBase.HttpLogicBaseListener() {
                                                    @Override
                                                    public void onFinish(boolean isSucceed, Object... params) {
                                                        if (isSucceed) {
                                                            ((CApplication) mBaseService.getApplication()).setLoginData(new CLoginData(card, finalPass));
                                                            HttpRequestManager.getInstance().setSelfCard(card);
                                                            HttpRequestManager.getInstance().setPassword(finalPass);
                                                            loginStatics("2");
                                                            // Manual login always passes false for bInner,
                                                            // whatever the caller gave; stored login data,
                                                            // manager credentials and statistics are all set
                                                            // before the handoff.
                                                            mICardActionListener.onWebLogin(card, finalPass, false, ial);
                                                        } else {
                                                            // Rejected credentials end the login with false and
                                                            // the server's params.
                                                            handleResult(false, new ShareDataPack(params), ial);
                                                        }
                                                    }
                                                });
                                            }
                                        }.start();

                                    } else {
                                        handleResult(false, new ShareDataPack(params), ial);
                                    }
                                }
                            });
                        }
                    }
                }.start();
            }
        });
    }

    /**
     * Sends a statistics operation code through the facade: "1" after register, "2" after a login.
     * A RemoteException is printed and ignored, so a statistics failure never stops the account
     * flow.
     */
    private void loginStatics(String login) {
        try {
            mFacade.getStatisticsAccess().operation(login);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the self data with an entry whose self is null, then notifies the card action
     * listener if one was given.
     */
    @Override
    public void logout() throws RemoteException {
        mBaseService.postSharedAction(new Runnable() {
            @Override
            public void run() {
                // After this, methods that call getSelf() on the stored self data get null until a
                // new self entry is stored.
                CSelfData csd = new CSelfData();
                csd.setSelf(null);
                ((CApplication) mBaseService.getApplication()).setSelfData(csd);

                if (mICardActionListener != null) {
                    mICardActionListener.onWebLogout();
                }
            }
        });
    }

    /**
     * Looks up full user info for a list of card entries passed in the ShareDataPack and answers
     * with a list in the same order.
     */
    @Override
    public void getUserInfoList(final ShareDataPack sdp, final IAccessListener ial) throws RemoteException {
        mBaseService.postSharedAction(new Runnable() {
            @Override
            public void run() {
                // The pack value must be a List of DataCardEntry; the cast is unchecked, so a
                // wrong type surfaces only when elements are read.
                final List<DataCardEntry> list = (List<DataCardEntry>) sdp.getValue();
                CContactsAccessUtil.getUserInfoList(mBaseService, list, 3, "", new HttpLogicBase.HttpLogicBaseListener() {
                    @Override
                    public void onFinish(boolean isSucceed, Object... params) {
                        if (!isSucceed) {
                            handleResult(false, new ShareDataPack(params), ial);
                            return;
                        }
                        // params[0] is a map keyed by card. Walking the request list keeps its
                        // order and length: for requests A, B, C and a map holding only A and C,
                        // the result is [infoA, null, infoC], because HashMap.get returns null for
                        // a missing key.
                        HashMap<String, DataCardXmlInfo> map = (HashMap<String, DataCardXmlInfo>) params[0];
                        List<DataCardXmlInfo> newlist = new ArrayList<DataCardXmlInfo>();
                        for (int i = 0; i < list.size(); i++) {
                            DataCardXmlInfo dxi = map.get(list.get(i).getCard());
                            newlist.add(dxi);
                        }
                        // Success is reported with the rebuilt list rather than the raw map.
                        handleResult(true, new ShareDataPack(newlist), ial);
                    }
                });
            }
        });
    }

    /**
     * Fetches the friend list and passes every callback parameter through unchanged.
     */
    @Override
    public void getFriendsFromNet(final IAccessListener ial) throws RemoteException {
        mBaseService.postSharedAction(new Runnable() {
            @Override
            public void run() {
                CContactsAccessUtil.getFriends(mBaseService, 3, new HttpLogicBase.HttpLogicBaseListener() {
                    @Override
                    public void onFinish(boolean isSucceed, Object... params) {
                        handleResult(isSucceed, new ShareDataPack(params), ial);
                    }
                });
            }
        });
    }

    /**
     * Unlike getFriendsFromNet, this calls the HTTP layer directly, so it first points the shared
     * request manager at the cached web route and the stored self entry.
     */
    @Override
    public void getFriendsEntryFromNet(final IAccessListener ial) throws RemoteException {
        mBaseService.postSharedAction(new Runnable() {
            @Override
            public void run() {
                CSelfData selfdata = ((CApplication) mBaseService.getApplication()).getSelfData();
                // Route first, then user; both come from cached or stored state rather than a
                // fresh lookup, and the stored self data must hold a self entry.
                CHttpUtil.initHttpRequestManager(CRouteAccessUtil.getRouteIPCache(mBaseService, CRouteAccessUtil.ROUTE_TYPE_WEB));
                CHttpUtil.initHttpRequestManager(selfdata.getSelf());

                CContactsHttpUtil.getFriendsEntry(new HttpLogicBase.HttpLogicBaseListener() {
                    @Override
                    public void onFinish(boolean isSucceed, Object... params) {
                        if (isSucceed) {
                            List<DataCardEntry> d = (List<DataCardEntry>) params[0];


                            handleResult(isSucceed, new ShareDataPack(params), ial);
                        } else {
                            handleResult(isSucceed, new ShareDataPack(params), ial);
                        }
                    }
                });
            }
        });
    }

    /**
     * Fetches the block list and passes every callback parameter through unchanged.
     */
    @Override
    public void getBlacksFromNet(final IAccessListener ial) throws RemoteException {
        mBaseService.postSharedAction(new Runnable() {
            @Override
            public void run() {
                CContactsBlackAccessUtil.getBlackList(mBaseService, 3, new HttpLogicBase.HttpLogicBaseListener() {
                    @Override
                    public void onFinish(boolean isSucceed, Object... params) {
                        handleResult(isSucceed, new ShareDataPack(params), ial);
                    }
                });
            }
        });
    }

    @Override
    public void getBlacksCountFromNet(final IAccessListener ial) throws RemoteException {
    }

    /**
     * Fetches the groups and passes every callback parameter through unchanged.
     */
    @Override
    public void getGroupsFromNet(final IAccessListener ial) throws RemoteException {
        mBaseService.postSharedAction(new Runnable() {
            @Override
            public void run() {
                CGroupAccessUtil.getGroups(mBaseService, 3, new HttpLogicBase.HttpLogicBaseListener() {
                    @Override
                    public void onFinish(boolean isSucceed, Object... params) {
                        handleResult(isSucceed, new ShareDataPack(params), ial);
                    }
                });
            }
        });
    }

    @Override
    public void getGroupsCountFromNet(final IAccessListener ial) throws RemoteException {
    }

    /**
     * Changes the signed-in user's password; on success the new credentials are saved to the
     * "account_service" preferences, stored in the CApplication as CLoginData, and returned to the
     * caller in the ShareDataPack instead of the server's params.
     */
    @Override
    public void changePassword(final String password, final IAccessListener ial) {
        mBaseService.postSharedAction(new Runnable() {
            @Override
            public void run() {
                final CSelfData selfdata = ((CApplication) mBaseService.getApplication()).getSelfData();
                // Same setup as the other profile edits: cached web route, then the stored self
                // entry, which must not be null.
                CHttpUtil.initHttpRequestManager(CRouteAccessUtil.getRouteIPCache(mBaseService, CRouteAccessUtil.ROUTE_TYPE_WEB));
                CHttpUtil.initHttpRequestManager(selfdata.getSelf());

                CUserHttpUtil.modifyPassword(selfdata.getSelf(), password, new HttpLogicBase.HttpLogicBaseListener() {
                    @Override
                    public void onFinish(boolean isSucceed, Object... params) {
                        if (isSucceed) {
                            //save data
                            SharedPreferences sharedPreferences = mBaseService.getSharedPreferences("account_service", Context.MODE_PRIVATE);

                            // Saves the card and the password in the form login reads back: a
                            // two-digit zero-padded length, for example "06" for a six-character
                            // password, followed by getReport applied to the lowercased password.
                            // apply() writes asynchronously, so the callback below does not wait
                            // for the disk.
                            sharedPreferences.edit().putString("card", selfdata.getSelf().getCard()).putString("password", String.format("%02d", password.length()) + new CArgot().getReport(password.toLowerCase(), 2)).apply();
                            // The in-memory login data keeps the password as entered, not the
                            // stored form.
                            CLoginData loginData = new CLoginData(selfdata.getSelf().getCard(), password);
                            ((CApplication) mBaseService.getApplication()).setLoginData(loginData);
                            handleResult(isSucceed, new ShareDataPack(loginData), ial);
                        } else {
                            handleResult(isSucceed, new ShareDataPack(params), ial);
                        }
                    }
                });
            }
        });
    }

    /**
     * Sends argot to the server for the signed-in user; on success marks the stored self entry
     * with setIsSafe(true) and stores the self data again.
     */
    @Override
    public void safeSet(final String argot, final IAccessListener ial) {
        mBaseService.postSharedAction(new Runnable() {
            @Override
            public void run() {
                final CSelfData selfdata = ((CApplication) mBaseService.getApplication()).getSelfData();
                CHttpUtil.initHttpRequestManager(CRouteAccessUtil.getRouteIPCache(mBaseService, CRouteAccessUtil.ROUTE_TYPE_WEB));
                CHttpUtil.initHttpRequestManager(selfdata.getSelf());
                CUserHttpUtil.safe(selfdata.getSelf(), argot, new HttpLogicBase.HttpLogicBaseListener() {
                    @Override
                    public void onFinish(boolean isSucceed, Object... params) {
                        if (isSucceed) {
                            // Updated only on success, so a failed request leaves the local entry
                            // unchanged.
                            selfdata.getSelf().setIsSafe(true);
                            ((CApplication) mBaseService.getApplication()).setSelfData(selfdata);
                        }
                        handleResult(isSucceed, new ShareDataPack(params), ial);

                    }
                });
            }
        });
    }

    /**
     * Requests a password recovery for a card using argot. No signed-in user is needed: a fresh
     * route lookup is made and the request manager gets a login entry built from the card alone.
     */
    @Override
    public void findPassword(final String card, final String argot, final IAccessListener ial) {
        mBaseService.postSharedAction(new Runnable() {
            @Override
            public void run() {
                final List<InetAddress> addrs = new ArrayList<InetAddress>();
                CRouteAccessUtil.getRouteIP(mBaseService, CRouteAccessUtil.ROUTE_TYPE_WEB, 3, new HttpLogicBase.HttpLogicBaseListener() {
                    @Override
                    public void onFinish(boolean isSucceed, Object... params) {
                        if (isSucceed) {
                            // Route before identity, matching the order used by the other methods.
                            CHttpUtil.initHttpRequestManager((CIpData) params[0]);
                            CHttpUtil.initHttpRequestManager(new CLoginData(card, ""));
                            CUserHttpUtil.findPasswordBySafe(card, argot, new HttpLogicBase.HttpLogicBaseListener() {
                                @Override
                                public void onFinish(boolean isSucceed, Object... params) {
                                    handleResult(isSucceed, new ShareDataPack(params), ial);
                                }
                            });
                        } else {
                            handleResult(false, new ShareDataPack(params), ial);
                        }
                    }
                });
            }
        });
    }

    /**
     * Uploads the file at filePath as the new head image; on success the identifier returned by
     * the server becomes the self entry's head URL.
     */
    @Override
    public void changeHeadPhoto(final String filePath, final IAccessListener ial) {
        mBaseService.postSharedAction(new Runnable() {
            @Override
            public void run() {
                final CSelfData selfdata = ((CApplication) mBaseService.getApplication()).getSelfData();
                CHttpUtil.initHttpRequestManager(CRouteAccessUtil.getRouteIPCache(mBaseService, CRouteAccessUtil.ROUTE_TYPE_WEB));
                CHttpUtil.initHttpRequestManager(selfdata.getSelf());
                CUserHttpUtil.modifyHead(selfdata.getSelf(), filePath, new HttpLogicBase.HttpLogicBaseListener() {
                    @Override
                    public void onFinish(boolean isSucceed, Object... params) {
                        if (isSucceed) {
                            // params[0] is the identifier string from the upload, stored as given
                            // through setHeadUrl.
                            String headid = (String) params[0];
                            selfdata.getSelf().setHeadUrl(headid);
                            ((CApplication) mBaseService.getApplication()).setSelfData(selfdata);
                        }
                        handleResult(isSucceed, new ShareDataPack(params), ial);
                    }
                });
            }
        });
    }

    /**
     * Changes the nick on the server and, only on success, in the stored self entry.
     */
    @Override
    public void changeNick(final String nick, final IAccessListener ial) {
        mBaseService.postSharedAction(new Runnable() {
            @Override
            public void run() {
                final CSelfData selfdata = ((CApplication) mBaseService.getApplication()).getSelfData();
                CHttpUtil.initHttpRequestManager(CRouteAccessUtil.getRouteIPCache(mBaseService, CRouteAccessUtil.ROUTE_TYPE_WEB));
                CHttpUtil.initHttpRequestManager(selfdata.getSelf());
                CUserHttpUtil.modifyNickname(selfdata.getSelf(), nick, new HttpLogicBase.HttpLogicBaseListener() {
                    @Override
                    public void onFinish(boolean isSucceed, Object... params) {
                        if (isSucceed) {
                            selfdata.getSelf().setNick(nick);
                            ((CApplication) mBaseService.getApplication()).setSelfData(selfdata);
                        }
                        handleResult(isSucceed, new ShareDataPack(params), ial);
                    }
                });
            }
        });
    }

    /**
     * Changes the sex value, passed as a String, on the server and, only on success, in the stored
     * self entry.
     */
    @Override
    public void changeSex(final String sex, final IAccessListener ial) {
        mBaseService.postSharedAction(new Runnable() {
            @Override
            public void run() {
                final CSelfData selfdata = ((CApplication) mBaseService.getApplication()).getSelfData();
                CHttpUtil.initHttpRequestManager(CRouteAccessUtil.getRouteIPCache(mBaseService, CRouteAccessUtil.ROUTE_TYPE_WEB));
                CHttpUtil.initHttpRequestManager(selfdata.getSelf());
                CUserHttpUtil.modifySex(selfdata.getSelf(), sex, new HttpLogicBase.HttpLogicBaseListener() {
                    @Override
                    public void onFinish(boolean isSucceed, Object... params) {
                        if (isSucceed) {
                            selfdata.getSelf().setSex(sex);
                            ((CApplication) mBaseService.getApplication()).setSelfData(selfdata);
                        }
                        handleResult(isSucceed, new ShareDataPack(params), ial);
                    }
                });
            }
        });
    }

    /**
     * Changes the signature on the server and, only on success, in the stored self entry.
     */
    @Override
    public void changeSignature(final String signature, final IAccessListener ial) {
        mBaseService.postSharedAction(new Runnable() {
            @Override
            public void run() {
                final CSelfData selfdata = ((CApplication) mBaseService.getApplication()).getSelfData();
                CHttpUtil.initHttpRequestManager(CRouteAccessUtil.getRouteIPCache(mBaseService, CRouteAccessUtil.ROUTE_TYPE_WEB));
                CHttpUtil.initHttpRequestManager(selfdata.getSelf());
                CUserHttpUtil.modifySignature(selfdata.getSelf(), signature, new HttpLogicBase.HttpLogicBaseListener() {
                    @Override
                    public void onFinish(boolean isSucceed, Object... params) {
                        if (isSucceed) {
                            selfdata.getSelf().setSignature(signature);
                            ((CApplication) mBaseService.getApplication()).setSelfData(selfdata);
                        }
                        handleResult(isSucceed, new ShareDataPack(params), ial);

                    }
                });
            }
        });
    }

    /**
     * Submits content as a report. Only the resolved route is set on the request manager; no self
     * entry or login data is set here.
     */
    @Override
    public void reportContent(final String content, final IAccessListener ial) {
        mBaseService.postSharedAction(new Runnable() {
            @Override
            public void run() {
                CRouteAccessUtil.getRouteIP(mBaseService, CRouteAccessUtil.ROUTE_TYPE_WEB, 3, new HttpLogicBase.HttpLogicBaseListener() {
                    @Override
                    public void onFinish(boolean isSucceed, Object... params) {
                        if (isSucceed) {
                            CIpData id = (CIpData) params[0];
                            CHttpUtil.initHttpRequestManager(id);
                            CUserHttpUtil.reportContent(content, new HttpLogicBase.HttpLogicBaseListener() {
                                @Override
                                public void onFinish(boolean isSucceed, Object... params) {
                                    handleResult(isSucceed, new ShareDataPack(params), ial);
                                }
                            });
                        } else {
                            handleResult(isSucceed, new ShareDataPack(params), ial);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns false only when a ConnectivityManager exists and reports no connected active
     * network; a missing manager is logged and counts as available. Login uses the result to set
     * the networkError flag.
     */
    public static boolean isConnectionAvailable(Context pContext) {
        ConnectivityManager connectMgr = (ConnectivityManager) pContext.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (connectMgr != null) {
            NetworkInfo workingNetInfo = connectMgr.getActiveNetworkInfo();
            // A connected network falls through this empty branch to the return true below.
            if (workingNetInfo != null && workingNetInfo.isConnected()) {

            } else {
                return false;
            }
        } else {
            // without a connectivity manager the network is assumed available
            SLogger.e(TAG, "Can't get connectivityManager");
        }
        // Reached when a network is connected or when no manager could be obtained.
        return true;
    }
}
