/*
 * Supplies parent-side data sources to the shared group member picker by returning an anonymous
 * SelectGroupMemberModel from injectModel. Kindergartens and class members come from ApiClient
 * requests; their JSON is parsed with GsonUtil and mapped to the item types the picker shows.
 * Contacts come from ContactsLoader. Avatar URLs come from uploading a local image through
 * ImageUploadManager. Results go back through the ResultCallback that the picker passes in.
 */
package com.ralvodor.parent.newparent.selectgroupmember;

import com.ralvodor.R;
import com.ralvodor.bean.ChatUser;
import com.ralvodor.homepage.contacts.ContactsLoader;
import com.ralvodor.homepage.contacts.bean.ContactsParentBean;
import com.ralvodor.homepage.contacts.kindergarten.KindergartenItem;
import com.ralvodor.http.ApiClient;
import com.ralvodor.http.EmptyHttpCallback;
import com.ralvodor.http.HttpCallback;
import com.ralvodor.http.ImageUploadManager;
import com.ralvodor.http.RequestParam;
import com.ralvodor.module.contact.selectgroupmember.SelectGroupMemberActivity;
import com.ralvodor.module.contact.selectgroupmember.SelectGroupMemberModel;
import com.ralvodor.sharelibrary.base.ResultCallback;
import com.ralvodor.sharelibrary.bean.kidclass.ClassParentsBean;
import com.ralvodor.sharelibrary.viewbean.selectgroupmember.SelectGroupMemberViewBean;
import com.ralvodor.upload.UploadImageParseBean;
import com.ralvodor.util.AppLog;
import com.ralvodor.util.GsonUtil;

import java.util.ArrayList;
import java.util.List;

public class SelectGroupMemberParentActivity extends SelectGroupMemberActivity {

    @Override
    public SelectGroupMemberModel injectModel() {
        return new SelectGroupMemberModel() {
            @Override
            public void fetchKindergartenList(boolean fromCache, ResultCallback<List> resultCallback) {
                RequestParam params = new RequestParam();
                // fromCache is passed straight to the request, so the caller decides whether
                // cached data may answer.
                params.setLoadCache(fromCache);
                ApiClient.getInstance().postApi3(R.string.parent_contacts_kindergarten_list, params, new EmptyHttpCallback() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        ContactsParentBean contactsParentBean = GsonUtil.fromJson(response, ContactsParentBean.class);
                        // Only a parsed body that reports success gives a result. A null or failed
                        // body never calls the callback, and no failure handler is overridden
                        // here.
                        if (contactsParentBean != null && contactsParentBean.isSuccess()) {
                            List kindergartenList = new ArrayList();
                            for (ContactsParentBean.KindergartensBean bean :
                                    contactsParentBean.kindergartens) {
                                // Each server kindergarten is wrapped in a KindergartenItem, so
                                // the raw list holds one item per entry, in the same order.
                                kindergartenList.add(new KindergartenItem(bean));
                            }
                            resultCallback.onSuccess(kindergartenList);
                        }
                    }
                });
            }

            @Override
            public void fetchContactList(ResultCallback<List<ChatUser>> resultCallback) {
                ContactsLoader.getInstance().loadContacts(SelectGroupMemberParentActivity.this, new ContactsLoader.ContactsCallback() {
                    @Override
                    public void onContactsLoaded(List<ChatUser> contactList) {
                        // The callback may be null here, in which case the contacts are loaded but
                        // dropped.
                        if (resultCallback != null) {
                            resultCallback.onSuccess(contactList);
                        }
                    }
                });
            }

            @Override
            public void fetchClassList(int kindergardenId, HttpCallback httpCallback) {

            }

            @Override
            public void fetchClassMemberList(int type, int check_id, final ResultCallback<List<SelectGroupMemberViewBean>> resultCallback) {
                RequestParam params = new RequestParam();
                // Cached data is always allowed for the class member list, and the type argument
                // is not sent.
                params.setLoadCache(true);
                params.addParam("clientid", 1);
                params.addParam("checkinid", check_id);
                ApiClient.getInstance().getApi3(R.string.parent_checkin_class_parents, params, new EmptyHttpCallback() {
                    @Override
                    public void onSuccess(int statusCode, String response) {
                        // With a null callback the response is ignored without being parsed.
                        if (resultCallback != null) {
                            ClassParentsBean classParentsBean = (ClassParentsBean) GsonUtil.fromJsonSafe(response, ClassParentsBean.class);
                            // A body that cannot be parsed, or one with no parents list, ends the
                            // call with neither onSuccess nor onFailure.
                            if (classParentsBean == null) {
                                return;
                            }
                            List<ClassParentsBean.ParentsBean> parentsBeans = classParentsBean.parents;
                            if (parentsBeans == null) {
                                return;
                            }
                            List<SelectGroupMemberViewBean> selectGroupMemberViewBeans = new ArrayList<>();
                            for (ClassParentsBean.ParentsBean bean :
                                    parentsBeans) {
                                SelectGroupMemberViewBean selectGroupMemberViewBean = new SelectGroupMemberViewBean();
                                // memberid becomes the string id, so member 42 gives the id "42".
                                // Every row starts unchecked.
                                selectGroupMemberViewBean.id = String.valueOf(bean.memberid);
                                selectGroupMemberViewBean.imid = bean.imid;
                                selectGroupMemberViewBean.nick = bean.nick;
                                selectGroupMemberViewBean.photo = bean.photo;
                                selectGroupMemberViewBean.checked = false;
                                selectGroupMemberViewBeans.add(selectGroupMemberViewBean);
                            }
                            resultCallback.onSuccess(selectGroupMemberViewBeans);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Throwable throwable) {
                        if (resultCallback != null) {
                            // Transport failures are reported with code -1 and the throwable's
                            // text.
                            resultCallback.onFailure(-1, throwable.toString());
                        }
                    }
                });
            }

            @Override
            public void fetchEmployeeList(boolean fromCache, int checkId, ResultCallback<List<SelectGroupMemberViewBean>> resultCallback) {

            }

            @Override
            public void fetchAvatarUrl(String imagePath, ResultCallback<String> resultCallback) {
                // This method calls resultCallback without a null check, so callers must pass one.
                ImageUploadManager.getInstance().uploadWithBaseUploaderDirect(imagePath, new ImageUploadManager.UploadCallback() {
                    @Override
                    public void onSuccess(UploadImageParseBean uploadObj) {
                        if (uploadObj != null) {
                            AppLog.logInfo(uploadObj.toString());
                            // Success passes on only the uploaded image URL, and a null upload
                            // object calls nothing.
                            resultCallback.onSuccess(uploadObj.imageurl);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        resultCallback.onFailure(-1, e.toString());
                    }
                }, new ImageUploadManager.ProgressListener() {
                    @Override
                    public void onProgress(float persent) {
                        // Upload progress is forwarded exactly as received.
                        resultCallback.onProgress(persent);
                    }
                });
            }
        };
    }

}
