/*
 * Fixed-value implementation of IAttFileService. Every method ignores its arguments and returns
 * constant data, so callers get the same maps whatever person, date, name or paging values they
 * pass. Both F7 lookups share one helper that builds a single-row list, and the total page count
 * is always zero.
 */
package kd.wtc.wtp.mservice.mock;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtp.mservice.api.IAttFileService;

/**
 * 默认实现
 **/
public class MockAttFileService implements IAttFileService {

    @Override
    public Map<String, String> getAttFile(Long attPersonId, String date) {
        Map<String, String> resultMap = Maps.newHashMapWithExpectedSize(16);
        resultMap.put("id", "1408915186013804544");
        resultMap.put("boid", "1408915186013804545");
        resultMap.put("mobileschemeid", "1408915186013804546");
        resultMap.put("mobileschemeboid", "1408915186013804547");
        return resultMap;
    }

    @Override
    public List<Map<String, String>> getAttFileF7(Long attPersonId, int pageStart, int pageSize, boolean containCurrentUser) {
        return getFileF7ResultMaps();
    }

    /**
     * Builds a new list on each call, holding one map. Its name and department entries come from
     * ResManager under MockAttFileService_0 and MockAttFileService_1 in wtc-wtp-mservice, so their
     * text follows that resource lookup rather than being fixed here.
     */
    private List<Map<String, String>> getFileF7ResultMaps() {
        List<Map<String, String>> result = Lists.newArrayListWithExpectedSize(16);
        Map<String, String> resultMap = Maps.newHashMapWithExpectedSize(16);
        resultMap.put("attperson.id", "1408915186013804899");
        resultMap.put("attperson.name", ResManager.loadKDString("测试名称", "MockAttFileService_0", "wtc-wtp-mservice", new Object[0]));
        resultMap.put("attperson.headsculpture", "");
        resultMap.put("id", "1408915186013804544");
        resultMap.put("boid", "1408915186013804545");
        resultMap.put("adminorg.name", ResManager.loadKDString("测试部门", "MockAttFileService_1", "wtc-wtp-mservice", new Object[0]));
        result.add(resultMap);
        return result;
    }

    @Override
    public List<Map<String, String>> getAttFileF7ByName(String likeName, int pageStart, int pageSize, boolean containCurrentUser) {
        return getFileF7ResultMaps();
    }

    @Override
    public int getAttFileTotalPage(Long attPersonId, String likeName, int pageSize, boolean containCurrentUser) {
        // Returns 0 for every input, independent of pageSize and containCurrentUser.
        return 0;
    }
}
