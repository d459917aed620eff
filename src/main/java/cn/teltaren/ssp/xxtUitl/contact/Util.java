/*
 * Keeps contact selection state and rebuilds it from the database. A shared id list is toggled or
 * extended by the check-list methods, and showGzModule sets three views' visibility from the
 * logged-in role. getWifiSSID turns the latest Wi-Fi scan into a JSON string. Both init methods
 * rebuild checked groups from database lookups and always end by writing a list, a checked count
 * and a cleared all-checked flag to ShareData.
 */
package cn.teltaren.ssp.xxtUitl.contact;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.Toast;

import cn.teltaren.ssp.util.string.StringUtil;
import cn.teltaren.xxt.bean.ContactsGroups;
import cn.teltaren.xxt.bean.ContactsInformation;
import cn.teltaren.xxt.config.ShareData;
import cn.teltaren.xxt.db.ContactsDBHelper;
import cn.teltaren.xxt.ui.BaseApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Util {

	
	/**
	 * Shared by all callers and created lazily by whichever of the three methods below runs first,
	 * so it may be null before then.
	 */
	public static List<String> checkList = null;

    /**
     * Toggles id: the first call ever creates the list holding id, and later calls remove id if
     * present or add it otherwise. After creation, two calls with "a" leave "a" absent.
     */
    public static void setAddCheckList(String id) {
        if (checkList == null) {
            checkList = new ArrayList<String>();
            checkList.add(id);
        } else {
            if (checkList.contains(id)) {
                checkList.remove(id);
            } else {
                checkList.add(id);
            }
        }
    }

    /**
     * Adds id only when absent and never removes, so repeated calls keep a single copy.
     */
    public static void setGroupCheckList(String id) {
        if (checkList == null) {
            checkList = new ArrayList<String>();
        }
        if (!checkList.contains(id)) {
            checkList.add(id);
        }
    }

    /**
     * Never returns null and hands back the live shared list, so the caller's changes show up in
     * later calls.
     */
    public static List<String> getCheckList() {
        if (checkList == null) {
            checkList = new ArrayList<String>();
        }
        return checkList;
    }

    /**
     * User type 1 shows all three views. Any other type shows llui, hides llGroup, and shows view
     * only when mGroupInfo has type 1; mGroupInfo is read only in that branch.
     */
    public static void showGzModule(ContactsInformation mGroupInfo, View view,
                                    View llGroup, View llui) {
        if (BaseApplication.getRole().getUserType() == 1) {
            view.setVisibility(View.VISIBLE);
            llGroup.setVisibility(View.VISIBLE);
            llui.setVisibility(View.VISIBLE);
        } else {
            llui.setVisibility(View.VISIBLE);
            llGroup.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            if (mGroupInfo.getType() == 1) {
                view.setVisibility(View.VISIBLE);

            }
        }

    }

    /**
     * Builds a JSON array of SSID/BSSID objects from the last scan results. A null result list
     * shows a toast and returns an empty string, while an empty list yields "[]".
     */
    public static String getWifiSSID(Context mcontext){
        WifiManager wifiManager = (WifiManager) mcontext.getSystemService(Context.WIFI_SERVICE);
        JSONArray mJSONArray = new JSONArray();
        List<ScanResult> list = wifiManager.getScanResults();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                ScanResult mScanResult = list.get(i);// 得到扫描结果
                JSONObject mJSONObject = new JSONObject();
                try {
                    mJSONObject.put("SSID", mScanResult.SSID);
                    mJSONObject.put("BSSID", mScanResult.BSSID);
                    mJSONArray.put(mJSONObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // The check runs after the entry is added, so at i = 11 the twelfth entry goes in
                // before returning; at most 12 entries come back.
                if(i > 10){
                    return mJSONArray.toString();
                }
            }
        } else {
            Toast.makeText(mcontext, "wifi未打开！", Toast.LENGTH_LONG).show();
            return "";
        }
        return mJSONArray.toString();
    }

    /**
     * Resets the checked count to 0, then walks the student's comma-separated group ids and keeps
     * the first group whose type pairs with the student's: 2 with 2, 4 with 1, or 1 with 1. On a
     * match the student is checked, its group ids narrowed to that group's id, and the group
     * returned holding only the student, with count 1.
     */
    public static List<ContactsGroups> initCheckGroups(ContactsInformation students, ContactsDBHelper mDBHelper) {
        ShareData.getInstance().setCheckedContactsCount(0);
        List<ContactsGroups> list = new ArrayList<ContactsGroups>();
        if (mDBHelper != null && students!=null) {
            String groupIds = students.getGroupIds();
            // getGroupIds must not be null. An id whose lookup returns null is skipped.
            String[] gids = groupIds.split(",");
            ContactsGroups group = null;
            for (int i = 0; i < gids.length; i++) {
                group = mDBHelper.queryOneGroupInfromation(gids[i]);// 根据id查询群组信息
                if (group == null) {
                    continue;
                }
                if (students.getType() == 2 && group.getType() == 2){
                    break;
                }else if (students.getType() == 4 && group.getType() == 1){
                    break;
                }else if (students.getType() == 1 && group.getType() == 1){
                    break;
                }
                // Clears a non-matching group so it cannot outlive the loop. Example: ids "5,7"
                // for a type 2 student, where 5 has type 1 and 7 type 2, leaves group 7.
                group=null;
            }
            if (group != null) {
                students.setCheck(true);
                students.setGroupIds(group.getId());
                List<ContactsInformation> data = new ArrayList<ContactsInformation>();
                data.add(students);
                group.setContactsGroupsList(data);
                list.add(group);
                ShareData.getInstance().setCheckedContactsCount(1);
            }
        }

        // Runs even when either argument is null, so ShareData always gets a list, possibly empty.
        ShareData.getInstance().setCheckedContactsGroups(list);
        ShareData.getInstance().setAllContactsChecked(false);
        return list;
    }

    /**
     * userIds holds id_type pairs; each contact found is checked, counted and filed under every
     * one of its group ids. Each such group is then loaded and marked fully checked when its
     * selected contacts match its members minus the logged-in user. groupIds entries add whole
     * groups. A group can enter the list twice if it comes from both sources.
     */
    public static List<ContactsGroups> initCheckGroupsAndUsers(String groupIds,String userIds, ContactsDBHelper mDBHelper){
        ShareData.getInstance().setCheckedContactsCount(0);
        int usersCount=0;
        List<ContactsGroups> list = new ArrayList<ContactsGroups>();
        if (mDBHelper != null && (!StringUtil.isEmpty(groupIds) || !StringUtil.isEmpty(userIds))) {
            //单人ID如：id_type,id_type
            if(!StringUtil.isEmpty(userIds)){
                Map<String, List<ContactsInformation>> map = new HashMap<String, List<ContactsInformation>>();
                String[] uids = userIds.split(",");
                if(uids!=null && uids.length>0){
                    for(String u : uids){
                        if(!StringUtil.isEmpty(u)){
                            String[] tuid = u.split("_");
                            // Each entry needs an underscore, since index 1 is read without a
                            // length check.
                            if(tuid!=null && tuid[0]!=null && tuid[1]!=null){
                                ContactsInformation c = mDBHelper.queryOneInfromationNew(tuid[0], tuid[1]);
                                if(c!=null){
                                    usersCount++;
                                    c.setCheck(true);
                                    String gids=c.getGroupIds();
                                    if(!StringUtil.isEmpty(gids)){
                                        String[] g = gids.split(",");
                                        for(int i =0;i < g.length;i++){
                                            // The first sighting of a group id creates its list
                                            // with c, and later ones append. The same contact
                                            // listed twice in userIds is added and counted twice.
                                            if(map.containsKey(g[i])){
                                                List<ContactsInformation> tempList = map.get(g[i]);
                                                if(tempList == null){
                                                    tempList =new ArrayList<ContactsInformation>();
                                                }else{
                                                    tempList.add(c);
                                                }
                                                map.put(g[i], tempList);
                                            }else{
                                                List<ContactsInformation> tempList =new ArrayList<ContactsInformation>();
                                                tempList.add(c);
                                                map.put(g[i], tempList);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                Set<String> keyList = map.keySet();
                ContactsGroups tempGroup = null;
                for(String key : keyList){
                    tempGroup = mDBHelper.queryOneGroupInfromation(key);
                    if(tempGroup!=null){
                        List<ContactsInformation> data = mDBHelper.queryInfromation(key);
                        if(data!=null && map.get(key)!=null){
                            for(int j =0;j<data.size();j++){
                                // Drops at most one entry, the first matching the logged-in role's
                                // type and id, so the user's own membership does not count toward
                                // the total.
                                if(data.get(j).getType() ==BaseApplication.getRole().getUserType() && data.get(j).getId()==(BaseApplication.getRole().getUserId())){
                                    data.remove(j);
                                    break;
                                }
                            }
                            // Example: 5 members in the database including the user leaves 4; if 4
                            // selected contacts map here, the group is marked fully checked.
                            if(map.get(key).size() == data.size()){
                                tempGroup.setCheckGroup(true);
                            }
                        }
                        tempGroup.setContactsGroupsList(map.get(key));
                        list.add(tempGroup);
                    }
                }

            }
            //班级多选ID 如:groupId_type__count
            if(!StringUtil.isEmpty(groupIds)){
                String[] gids = groupIds.split(",");
                if ( groupIds!=null && gids.length > 0 ){
                    for(String g : gids){
                        if(!StringUtil.isEmpty(g)){
                            // An entry such as groupId_type__count splits into groupId, type, an
                            // empty string and count; only the first two are read, and the type
                            // must parse as an integer or Integer.valueOf throws.
                            String[] tempG = g.split("_");
                            if(tempG!=null && tempG[0]!=null && tempG[1]!=null){
                                int type = Integer.valueOf(tempG[1]);
                                ContactsGroups clazz = null;
                                clazz = mDBHelper.queryOneGroupInfromation(tempG[0]);
                                if(clazz!=null){
                                    usersCount++;
                                    clazz.setCheckGroup(true);
                                    list.add(clazz);
                                }
                            }
                        }
                    }
                }
            }
        }
        // Each found group counts as one, so 3 contacts and 2 groups publish 5.
        ShareData.getInstance().setCheckedContactsCount(usersCount);
        ShareData.getInstance().setCheckedContactsGroups(list);
        ShareData.getInstance().setAllContactsChecked(false);
        return list;
    }
}
