/*
 * Turns JSON strings sent by a grid widget into lists and maps, and streams a spreadsheet built
 * from a classpath template back to the client. The three parse methods hand the JSON to
 * FastJsonUtils. exportExcel sets the download headers, gathers named values for the template,
 * fills the template with jXLS and writes the resulting POI workbook to the response. Failures
 * while transforming or writing are logged and rethrown as BizException.
 */
package com.melmeren.cube.common.util;

import com.melmeren.cube.common.exception.BizException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import net.sf.jxls.transformer.XLSTransformer;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.poi.ss.usermodel.Workbook;

/**
 * 
 * Description: Jquery XGrid的协助类
 * 
 */
public class XGridUtils {

    private static final Log log = LogFactory.getLog(XGridUtils.class);

    /**
     * 分析输入XGrid列配置信息
     * 
     * @param mapping 列配置JSON
     * @return 列配置列表
     */
    public static List<Map> parseGridMapping(String mapping) {
        return FastJsonUtils.parseListMap(mapping);
    }

    /**
     * 分析输入XGrid数据
     * 
     * @param datas 数据JSON
     * @return 数据列表
     */
    public static List<Map> parseGridData(String datas) {
        return FastJsonUtils.parseListMap(datas);
    }

    /**
     * 分析输入XGrid字典数据
     * 
     * @param dicts 字典JSON
     * @return 字典Map
     */
    public static Map parseGridDicts(String dicts) {
        return FastJsonUtils.parseMap(dicts);
    }

    /**
     * 通用的导出Excel方法
     * 
     * @param response - HttpServletResponse类
     * @param fileName - Excel文件内部显示文件名称
     * @param template - 模板文件的类路径资源路径
     * @param dataList - Grid数据
     * @param mapping - 列需要导出字段
     * @param dicts - 列字典数据Map
     * @param groupBy - 分组字段
     * @param params - 其它参数
     */
    public static void exportExcel(HttpServletResponse response, String fileName, String template,
            List dataList, List mapping, Map dicts, String groupBy, Map params) {
        // export excel
        try {
            // The file name is URL-encoded as UTF-8 so non-ASCII names survive in the header; if
            // encoding fails, the error is swallowed and the export goes on without a
            // Content-disposition header.
            response.setHeader("Content-disposition", "attachment; filename=" + URLEncoder.encode(fileName, "UTF-8"));
        } catch (Exception e) {
        }
        response.setContentType("application/vnd.ms-excel;charset=UTF-8");

        // Template expressions look these values up by key, so renaming any key breaks every
        // template that uses it.
        Map beans = new HashMap();
        beans.put("commonUtils", CommonUtils.getInstance());
        beans.put("mapUtils", MapUtils.getInstance());
        beans.put("groupBy", groupBy);
        beans.put("dataList", dataList);
        beans.put("mapping", mapping);
        beans.put("dicts", dicts);
        beans.put("params", params);

        // 使用模板导出Excel文件
        XLSTransformer transformer = new XLSTransformer();
        InputStream is = null;
        try {
            // 模板从类路径加载
            is = XGridUtils.class.getResourceAsStream(template);
            // The template path resolves as in Class.getResourceAsStream: from the classpath root
            // if it starts with '/', otherwise relative to this class's package.
            Workbook workbook = transformer.transformXLS(is, beans);

            OutputStream os = response.getOutputStream();
            workbook.write(os);
            // Only flushes; the response output stream is left open.
            os.flush();
        } catch (Exception ex) {
            log.error("Export Excel Exception: fileName=" + fileName + ", template=" + template, ex);
            throw new BizException("导出Excel文件失败!", ex);
        } finally {
            // is stays null when no resource matched the path; close errors are ignored so they
            // cannot replace the export outcome.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                }
            }
        }
    }

}
