/*
 * Builds summary counts as lists of SummaryBean key/total pairs from named queries run through the
 * shared SSM DAO. Host and service counts run one query per state: states 0 to 2 for hosts and 0
 * to 3 for services. Each per-state result is padded by verifyData, and a host group can filter
 * the counts. OS, motherboard and system model counts are single queries converted as they come,
 * and hard drive rows are sorted into four usage ranges in Java. License counts come from the host
 * DAO, which is created lazily over the same SSM DAO unless one is injected.
 */
package com.velvera.ssm.dao.internal.summary;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.dao.ISQLDefinition;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.internal.host.HostDaoImpForDB;
import com.velvera.ssm.dao.summary.ISummary;
import com.velvera.ssm.dao.summary.vo.SummaryBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Object implements {@link ISummary}.
 */
public class SummaryImp extends SSMDaoSupport implements ISummary, ISQLDefinition {

    /**
     * Host DAO used only by getLicense; null until it is first requested or set.
     */
    private IHostDao mHostDao;

    public IHostDao getHostDao() {
        // The default is created on first use and shares this object's SSM DAO.
        if(mHostDao==null) {
            HostDaoImpForDB hostDao = new HostDaoImpForDB();
            hostDao.setSsmDao(getSsmDao());
            mHostDao = hostDao;
        }
        return mHostDao;
    }

    /**
     * Setting a DAO before the first getHostDao call stops the default database-backed one from
     * being created.
     */
    public void setHostDao(IHostDao aHostDao) {
        mHostDao = aHostDao;
    }

    /**
     * Runs aSqlName once per state from 0 up to aState - 1, binding each state as "state", and
     * joins the padded results; aState 3 gives three queries, for states 0, 1 and 2.
     */
    private List<Map<String,Object>> getStateRowData(String aSqlName,int aState){
        List<Map<String,Object>> list = new ArrayList<>();
        // One parameter map serves every pass; each pass overwrites "state".
        Map<String,Object> map = new HashMap<>();
        for(int i=0;i<aState;i++){
            map.put("state",i);
            list.addAll(verifyData(getSsmDao().findByNamedQuery(aSqlName,map),i));
        }
        return list;
    }

    private List<Map<String,Object>> getStateRowData(String aSqlName,int aState,int aHostgroupObjectId){
        List<Map<String,Object>> list = new ArrayList<>();
        Map<String,Object> map = new HashMap<>();

        for(int i=0;i<aState;i++){
            map.put("state",i);
            // A negative group id, including the -2 used for hosts without a group, binds no
            // "hostgroupObjectId" parameter.
            if(aHostgroupObjectId>=0)
                map.put("hostgroupObjectId",aHostgroupObjectId);

            list.addAll(verifyData(getSsmDao().findByNamedQuery(aSqlName,map),i));
        }
        return list;
    }

    /**
     * Unless exactly one row came back, appends a row with this state and total 0 to the passed
     * list itself, so an empty result still gives a zero count for that state.
     */
    private List<Map<String,Object>> verifyData(final List<Map<String,Object>> alist,int aCurrentState){
        // If the query did not return exactly one row, add a row with a zero total.
        if(alist.size()!=1){
            Map<String,Object> map = new HashMap<>();
            map.put("state",aCurrentState);
            map.put("total",0);
            alist.add(map);
        }

        return alist;
    }

    /**
     * Turns rows into SummaryBeans keyed by the text of "state" and skips rows without one.
     * "total" is read through toString and Integer.parseInt, so any boxed integer type from the
     * query is accepted.
     */
    private List<SummaryBean> convert(final List<Map<String,Object>> alist){
        List<SummaryBean> list = new ArrayList<>();
        int total;
        String state;
        for(int i=0;i<alist.size(); i++){
            if(alist.get(i).get("state")!=null){
                state = alist.get(i).get("state").toString();
                total = Integer.parseInt(alist.get(i).get("total").toString());
                list.add(new SummaryBean(state,total));
            }
        }

        return list;
    }

    @Override
    public List<SummaryBean> getOS() {
        // OS counts come straight from the query, one bean per row.
        return convert(getSsmDao().findByNamedQuery("SUMMARY_OS"));
    }

    @Override
    public List<SummaryBean> getHosts() {
        // Hosts have three states, so states 0 to 2 are queried.
        return convert(getStateRowData("SUMMARY_HOST",3));
    }

    @Override
    public List<SummaryBean> getHosts(int aHostgroupObjectId) {

        // -2 selects hosts that belong to no host group; any other id goes to the by-hostgroup
        // query.
        if(aHostgroupObjectId==-2)
            return convert(getStateRowData("SUMMARY_HOST_BY_UNDEFINED_GROUP",3,aHostgroupObjectId));

        return convert(getStateRowData("SUMMARY_HOST_BY_HOSTGROUP",3,aHostgroupObjectId));
    }

    @Override
    public List<SummaryBean> getMotherBoards() {

        return convert(getSsmDao().findByNamedQuery("SUMMARY_MOTHERBOARD"));
    }

    /**
     * Returns service counts per state.
     * State:   0,1,2,3
     */
    @Override
    public List<SummaryBean> getServices() {
        return convert(getStateRowData("SUMMARY_SERVICE", 4));
    }

    @Override
    public List<SummaryBean> getServices(int aHostgroupObjectId) {

        if(aHostgroupObjectId==-2)
            return convert(getStateRowData("SUMMARY_SERVICE_BY_UNDEFINED_GROUP", 4, aHostgroupObjectId));
        else {
            return convert(getStateRowData("SUMMARY_SERVICE_BY_HOSTGROUP", 4, aHostgroupObjectId));
        }
    }

    /**
     * Returns hard drive counts grouped by usage ranges: 100-90, 90-50, 50-30, 30-0.
     */
    @Override
    public List<SummaryBean> getHarddrives() {
        // Each row must carry a "usetage" value whose text parses as an integer.
        List<Map<String,Object>> datalist = getSsmDao().findByNamedQuery("SUMMARY_HARDDRIVE");
        List<SummaryBean> logiclist = new ArrayList<>();

        // Thresholds must be in descending order. They give four buckets keyed as upper.lower,
        // "100.90", "90.50", "50.30" and "30.0", at list positions 0 to 3.
        int[] rule = {90,50,30};//Rule
        Map<String,Integer> indexMap = new HashMap<>();

        // For i = 0 the top bucket and "90.50" are added, for i = 1 "50.30", and for the last
        // threshold the open-ended "30.0"; indexMap maps each key to its position.
        for(int i=0;i<rule.length;i++){
            if(i==0){
                logiclist.add(new SummaryBean("100."+rule[i],0));
                logiclist.add(new SummaryBean(rule[i]+"."+rule[i+1],0));
                indexMap.put("100."+rule[i], 0);
                indexMap.put(rule[i]+"."+rule[i+1], 1);
            }else {
                if((i+1)==rule.length){
                    logiclist.add(new SummaryBean(rule[i]+".0",0));
                    indexMap.put(rule[i]+".0", i+1);
                }else{
                    logiclist.add(new SummaryBean(rule[i]+"."+rule[i+1],0));
                    indexMap.put(rule[i]+"."+rule[i+1], i+1);
                }
            }
        }

        // Running count per bucket, with one slot more than there are thresholds; each hit stores
        // the new count in the matching bean.
        int[] total = new int[rule.length+1];
        int z;
        boolean hasNext;
        for(int w=0;w< datalist.size(); w++){

            z=0;
            hasNext = true;
            int usetage = Integer.parseInt(datalist.get(w).get("usetage").toString());

            // Check which position value should put.
            if(usetage<=rule[z]){
                while(hasNext){
                    if((z+1)==rule.length) {
                        total[z+1] = total[z+1] + 1;
                        logiclist.get(indexMap.get(rule[z]+".0")).setTotal(total[z+1]);
                        break;
                    }else {
                        if (usetage <= rule[z] && usetage > rule[z+1]) {
                            total[z+1] = total[z+1] + 1;
                            logiclist.get(indexMap.get(rule[z]+"."+rule[z+1])).setTotal(total[z+1]);
                            break;
                        }
                        z++;
                    }
                }

            }else {
                total[z] = total[z] + 1;
                logiclist.get(indexMap.get("100."+rule[z])).setTotal(total[z]);
            }
        }

        return logiclist;
    }

    @Override
    public List<SummaryBean> getSystemModels() {
        return convert(getSsmDao().findByNamedQuery("SUMMARY_SYSTEM_MODEL"));
    }

    @Override
    public List<SummaryBean> getLicense(int instanceId) {
        Pair<Integer,Integer> keyPair = getHostDao().getActivatedHostNum(instanceId);
        int swKeyNum = keyPair.getFirst();
        int pkNum = keyPair.getSecond();
        // The pair's second value is reported under key "0" and its first under key "1", in that
        // order.
        return Arrays.asList(new SummaryBean("0", pkNum), new SummaryBean("1", swKeyNum));
    }

}
