/*
 * Renders DataBeans as a pipe-delimited text table built with String.format. Column widths live in
 * map_metas, keyed by meta name. setMetaMaxLength seeds each width with the header length, and
 * getRows widens them through checkValueMaxLength while turning each row map into a String array.
 * Only then does tableBuilder read the widths to build the format string, and it fails on any meta
 * name with no stored width. The array overload takes its header and column set from the first
 * bean only.
 */
package com.velvera.ssm.ssh.view;

import com.velvera.ssm.model.remote.bean.DataBean;
import com.velvera.ssm.model.remote.bean.MetaBean;
import com.velvera.ssm.ssh.iservice.view.ICLIViewerService;

import java.text.BreakIterator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TableViewImpl  implements ICLIViewerService{
	
	private Logger log = LoggerFactory.getLogger(this.getClass().getName() );
	/**
	 * Widths are kept as decimal strings and parsed back on each read; entries for the current
	 * meta names are reset to header lengths at the start of each getDisplay.
	 */
	private Map<String,String> map_metas = new HashMap<String,String>(); //maximum value length
	private String displayip = "IP";
	
	private int defaultWidth = 150;
	private int warpWidth = 50;
	
	@Override
	public String getDisplay(DataBean db) {
		
		StringBuffer sbAll = new StringBuffer();
		setMetaMaxLength(db.getMeta());
		
		// Wrapping the single bean in an array lets it share the multi-bean row path.
		DataBean[] dbs = {db};
		
		ArrayList rows = getRows(dbs);
		
		sbAll.append(tableBuilder(db.getMeta(),rows));
		
		return sbAll.toString();
	}

	@Override
	public String getDisplay(String str) {
		return null;
	}

	@Override
	public String getDisplay(DataBean[] db) {

		StringBuffer sbAll = new StringBuffer();
		
		// An empty array yields an empty string; later beans' rows are still built from their own
		// meta, so their cells land under the first bean's headers by position.
		if(db.length > 0){
			setMetaMaxLength(db[0].getMeta());			
			ArrayList rows = getRows(db);					
			sbAll.append(tableBuilder(db[0].getMeta(),rows));
		}				
		
		return sbAll.toString();
	}

	
	public String tableBuilder(List<MetaBean> metabean, ArrayList<String[]> rows){

		StringBuffer sbFormat = new StringBuffer();
		int p = 0;
		int[] paddings = new int[metabean.size()];
		for(int i =0; i<metabean.size();i++){
			if(log.isDebugEnabled()){
				log.debug("Enter:{" + metabean.get(i).getName() + "," + metabean.get(i).getType() + "," +
						metabean.get(i).getDisplayName() + "}");
			}
			// A width missing from map_metas throws here, which is why setMetaMaxLength and
			// getRows must run before this.
			int len = Integer.parseInt(map_metas.get(metabean.get(i).getName()).toString());
			p += len +1;			
			paddings[i] = p;
			
			String align ="-";
			// Type 1 columns drop the minus flag and are right-aligned, and all others are
			// left-aligned; e.g. a width-5 left column gives |%1$-5s, so header Name prints as
			// |Name |.
			if(metabean.get(i).getType() == 1){
				align = "";
			}
			sbFormat.append("|"+"%"+(i+1)+"$"+align+len+"s");
		}
		sbFormat.append("|"+"\n");
		
		String format = sbFormat.toString();
		if(log.isDebugEnabled()){
			log.debug("Output:"+ format);
		}
		
		String[] metas = new String[metabean.size()];
		String[] line = new String[metabean.size()];
		for(int i = 0;i<metas.length;i++){
			metas[i] = metabean.get(i).getDisplayName();
			// The separator is as long as the display name, and the format then pads it with
			// spaces to the full column width.
			int lineLen = metabean.get(i).getDisplayName().length();
			StringBuffer sbLine = new StringBuffer();
			for(int j=0;j<lineLen;j++){
				sbLine.append("-");
			}
			line[i] = sbLine.toString();
		}
		
		StringBuffer sb = new StringBuffer();
		
		sb.append(String.format(format, metas));
		sb.append(String.format(format, line));
		// A row array can be longer than the meta list; String.format ignores the extra arguments
		// because the format only refers to positions 1 to n.
		for(int i=0;i<rows.size();i++){
			Object[] objs = (Object[])rows.get(i);
			sb.append(String.format(format, objs));
		}
		
		return sb.toString();
		
	}
	
	
	private ArrayList getRows(DataBean[] datas){
		ArrayList<String[]> rows = new ArrayList<String[]>();
		for(int i=0;i<datas.length;i++){
			DataBean d = datas[i];
			List<LinkedHashMap<String,String>> list = d.getData();
			
			for(int j =0;j<list.size();j++){
				checkValueMaxLength(d.getMeta(),(Map)list.get(j));
				// Cells come from the row map by meta name; a missing key falls back to the bean's
				// target, whose length checkValueMaxLength never measures.
				String[] row = new String[Math.max(list.get(j).keySet().size() +1, d.getMeta().size())];
				for(int k = 0;k<d.getMeta().size();k++){
					if(list.get(j).containsKey(d.getMeta().get(k).getName())){
						row[k] = list.get(j).get(d.getMeta().get(k).getName()).toString();
					}
					else{
						
						row[k] = d.getTarget();
					}
				}
				rows.add(row);
			}
		}
		
		return rows;
	}
	
	private void checkValueMaxLength(List<MetaBean> list, Map data){
		for(int i=0;i<list.size();i++){
			MetaBean mb = list.get(i);
			String storedLen = map_metas.get(mb.getName());
			// A meta name with no stored width counts as 0, so any value of it widens the column.
			int metaLen = storedLen == null ? 0 : Integer.parseInt(storedLen);
			if(data.containsKey(mb.getName())){
				String value = data.get(mb.getName()).toString();
				if(value.length() > metaLen){
					map_metas.put(mb.getName(), String.valueOf(value.length()));
				}
			}
		}
	}
	
	private void setMetaMaxLength(List<MetaBean> metas){
		for(int i =0;i<metas.size();i++){
			MetaBean mb = metas.get(i);
			map_metas.put(mb.getName(), String.valueOf(mb.getDisplayName().length()));
		}
	}
	
	/**
	 * Widens only the IP entry, and needs a width already stored under that key, since
	 * Integer.valueOf fails on a missing one.
	 */
	private void setIPMaxLength(String ip){		
		if(ip != null){		
			int iplen = Integer.valueOf(map_metas.get(displayip));			
			if(ip.length()> iplen){
				map_metas.put(displayip, String.valueOf(ip.length()));
			}
		}
	}
	
	/**
	 * Breaks str at the word starts that come after split characters, following each piece with a
	 * newline and padding spaces; e.g. hello brave new world with split 8 cuts at 11, giving hello
	 * brave, and the ten-character rest has no start after 8, so it is appended whole. Null or
	 * empty input comes back unchanged.
	 */
	public String wrappedText(String str, int split, int padding ){
		if(str == null || str.equals("")){
			return str;
		}else{
			StringBuffer o = new StringBuffer(str);
			StringBuffer sb = new StringBuffer();
			
			boolean isNext = true;
			
			while(isNext){
				if(o.toString().length() < split){
					sb.append(o.toString());
					isNext = false;
				}else{
					int s = nextWordStartAfter(split, o.toString());
					if(s == BreakIterator.DONE){
						sb.append(o.toString());
						break;
					}
					sb.append(o.toString().subSequence(0, s)+"\n");
					for(int i = 0 ; i <padding;i++){
						sb.append(" ");
					}
					
					if(o.length()>0)
						o.delete(0, s);
					else
						isNext = false;
				}
			}
			
			return sb.toString();
		}
	}
	
	 /**
	  * Returns the first word boundary after pos whose next segment holds a defined character, or
	  * DONE when no boundary follows it; isDefined also accepts spaces and punctuation, so in
	  * practice the first boundary with a segment after it wins.
	  */
	 public int nextWordStartAfter(int pos, String text) {
		 BreakIterator wb = BreakIterator.getWordInstance();
	    wb.setText(text);

	    int last = wb.following(pos);
	    int current = wb.next();
	    while (current != BreakIterator.DONE) {
		for (int p = last;  p < current;  p++) {
		    if (Character.isLetterOrDigit(text.charAt(p))) {
	    		return last;
		    } else if (Character.isDefined(text.charAt(p))) {
	    		return last;
		    }
		}
		last = current;
		current = wb.next();
	    }
	    return wb.DONE;
	}

	 
	
}
