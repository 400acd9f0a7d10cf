/*
 * Builds a tree of physical host groups for the first instance and spreads that instance's hosts
 * over all of its groups. setCreateConfig gives a group count per level. buildPhysical saves each
 * level's groups, attaches each level's groups under the level above, then calls
 * assignHostsToGroups. Group counts multiply down the levels, and hosts go out in equal contiguous
 * slices, one per group, processed in parallel on this object's own ForkJoinPool. deleteAllGroup
 * removes every group of the instance.
 */
package com.velvera.ssm.tool.dbtool;

import com.velvera.ssm.common.concurrent.ForkJoinPoolCreator;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.IHostGroupConfigDao;
import com.velvera.ssm.dao.host.IHostGroupDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.instance.IInstanceDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ForkJoinPool;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;

public class HostGroupDataCreator {
    private static Logger logger = LoggerFactory.getLogger(HostGroupDataCreator.class);
    private ApplicationContext context;
    private IHostGroupConfigDao groupConfigDao;
    private IHostDao hostDao;
    private IHostGroupDao hostGroupDao;
    /**
     * Taken from the first instance the DAO returns, so construction needs at least one instance
     * to exist.
     */
    private int iid;
    /**
     * Gives assignHostsToGroups' parallel stream its own workers instead of the common pool.
     */
    private ForkJoinPool pool = ForkJoinPoolCreator.create(8, "HostGroupDataCreator_");
    /**
     * Empty until setCreateConfig is called, so buildPhysical creates nothing before then.
     */
    private List<Integer> createConfig = Collections.emptyList();

    public HostGroupDataCreator(ApplicationContext aApplicationContext) {
        context = aApplicationContext;
        groupConfigDao = context.getBean("hostgroupConfig", IHostGroupConfigDao.class);
        hostDao = context.getBean("hostDao", IHostDao.class);
        hostGroupDao = context.getBean("hostGroupDao", IHostGroupDao.class);
        IInstanceDao instanceDao = context.getBean("instance", IInstanceDao.class);
        iid = instanceDao.getInstances().get(0).getInstanceId();
    }

    /**
     * Index i is level i, starting at DataCenter, e.g. (2, 3, 4) means 2 data centres, 3 rooms
     * each, 4 rows per room.
     */
    public void setCreateConfig(Integer... levelNums) {
        createConfig = Arrays.asList(levelNums);
    }

    public void buildPhysical() {

        long start = System.currentTimeMillis();

        List<List<HostGroupBean>> list = new ArrayList<>();
        for (int i = 0; i < createConfig.size(); i++) {
            List<HostGroupBean> groups = createPhysicalGroups(i);
            logger.info("groups={}", groups);
            list.add(groups);
        }

        // Pairs each level with the next; the last level has no children.
        for (int i = 0; i < list.size() - 1; i++) {
            List<HostGroupBean> parents = list.get(i);
            List<HostGroupBean> children = list.get(i + 1);
            assignGroups(parents, children);
        }

        assignHostsToGroups();
        logger.info(">>>>> expend time: {}ms", System.currentTimeMillis() - start);
        logger.info(">>>>> HostGroup num: >>>> {}", hostGroupDao.getHostGroups(iid).size());

    }

    private void assignGroups(List<HostGroupBean> parents, List<HostGroupBean> children) {

        if (parents.size() <= 0) {
            return;
        }

        // Each parent gets a contiguous block of partNum children, e.g. 2 parents and 6 children
        // give 3 each: parent 0 gets 0-2 and parent 1 gets 3-5.
        int partNum = children.size() / parents.size();
        for (int i = 0; i < parents.size(); i++) {
            int from = i * partNum;
            int to = from + partNum;
            if (to > children.size()) {
                to = children.size();
            }
            HostGroupBean parent = parents.get(i);
            groupConfigDao.assignHostgroupToHostgroup(parent, children.subList(from, to));
        }

    }

    public void deleteAllGroup() {
        List<HostGroupBean> groups = hostGroupDao.getHostGroups(iid);
        for (HostGroupBean g : groups) {
            groupConfigDao.delete(g.getHostgroupObjectId());
        }
    }

    private List<HostGroupBean> createPhysicalGroups(int level) {

        if (level < 0 || level >= createConfig.size()) {
            return Collections.emptyList();
        }

        // Level 0 maps to 5 (DataCenter) down to level 4 at 1 ("group"); level 5 and beyond create
        // nothing.
        int granulary = 5 - level;

        if (granulary < 1) {
            return Collections.emptyList();
        }
        if (createConfig.get(level) == 0) {
            return Collections.emptyList();
        }

        // Multiplies the counts from level 0 down to this level, skipping non-positive ones, e.g.
        // config (2, 3, 4) at level 2 gives 2*3*4 = 24 groups.
        int allNum = 1;
        for (int i = level; i >= 0; i--) {

            int num = createConfig.get(i);
            if (num > 0) {
                allNum = num * allNum;
            }
        }
        logger.info("allNum = {}", allNum);

        int theAllNum = allNum;

        // Each group is saved as it is created, in index order.
        List<HostGroupBean> groups = IntStream.range(0, theAllNum)
                .mapToObj(i -> createPhysicalGroup(i, granulary)).collect(Collectors.toList());

        return groups;
    }

    @SuppressWarnings("unused")
    private List<HostGroupBean> createLogicalGroups(int level) {

        if (level < 0 || level >= createConfig.size()) {
            return Collections.emptyList();
        }

        int allNum = 1;
        for (int i = level; i >= 0; i--) {

            allNum = createConfig.get(i) * allNum;
        }
        logger.info("allNum = {}", allNum);

        List<HostGroupBean> groups = IntStream.range(0, allNum)
                .mapToObj(i -> createLogicalGroup(i, level)).collect(Collectors.toList());

        return groups;
    }

    /**
     * Type 1 group named by granularity, e.g. granularity 4 and index 3 give name "Room_3" and
     * alias "Room 3"; it is saved before being returned.
     */
    private HostGroupBean createPhysicalGroup(int index, int granularity) {
        String name = "group";
        if (granularity == 5) {
            name = "DataCenter";
        }
        if (granularity == 4) {
            name = "Room";
        }
        if (granularity == 3) {
            name = "Row";
        }
        if (granularity == 2) {
            name = "Rack";
        }

        HostGroupBean g = new HostGroupBean();
        g.setHostgroupType(1);
        g.setHostgroupName(name + "_" + index);
        g.setGranularity((short) granularity);
        g.setInstanceId(iid);
        g.setAlias(name + " " + index);

        groupConfigDao.save(g);

        return g;
    }

    private HostGroupBean createLogicalGroup(int index, int level) {
        String name = "Group";

        HostGroupBean g = new HostGroupBean();
        g.setHostgroupType(0);
        g.setHostgroupName(name + "_" + level + "_" + index);
        g.setInstanceId(iid);
        g.setAlias(name + " " + level + " " + index);

        groupConfigDao.save(g);

        return g;
    }

    public void assignHostsToGroups() {
        List<HostBean> hosts = hostDao.getHosts(iid);
        List<HostGroupBean> groups = hostGroupDao.getHostGroups(iid);
        logger.info("groups num={}, hosts num ={}", groups.size(), hosts.size());

        // Slice size is hosts per group, at least 1, e.g. 100 hosts and 24 groups give 4. With 10
        // hosts and 24 groups it gives 0, raised to 1, so groups 10-23 get empty lists.
        int scope = Math.floorDiv(hosts.size(), groups.size());
        int theScope = scope < 1 ? 1 : scope;
        logger.info("partition num={}", scope);

        // The stream runs inside a task submitted to pool so its parallel work uses that pool;
        // join waits for all groups and rethrows any runtime failure.
        pool.submit(() -> {
            IntStream.range(0, groups.size()).parallel().forEach(i -> {
                List<HostBean> children = findHosts(hosts, i, theScope);
                HostGroupBean group = groups.get(i);
                groupConfigDao.assignHostToHostgroup(group, children);
            });
        }).join();
    }

    /**
     * Returns the slice from index*scope to index*scope+scope, capped at the list end, or empty
     * once the start passes the end. The slice is a subList view of hosts.
     */
    private List<HostBean> findHosts(List<HostBean> hosts, int index, int scope) {

        if (index >= hosts.size()) {
            return Collections.emptyList();
        }

        int from = index * scope;
        if (from >= hosts.size()) {
            return Collections.emptyList();
        }
        int to = from + scope;
        if (to > hosts.size()) {
            to = hosts.size();
        }
        return hosts.subList(from, to);

    }

}
