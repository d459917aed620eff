/*
 * Sorts ContactsInformation objects by lower-cased pinyin. Digit runs are compared as numbers, and
 * both arguments are cast, so callers may pass only that type.
 */
package cn.teltaren.ssp.xxtUitl.comparator;

import cn.teltaren.xxt.bean.ContactsInformation;

import java.util.Comparator;

/**
 * 拼音排序规则
 */
public class PinyinAndNumComparator implements Comparator{
	@Override
	public int compare(Object lhs, Object rhs) {
		int result = 1;
		ContactsInformation oa = (ContactsInformation)lhs;
		ContactsInformation ob = (ContactsInformation)rhs;
		String pinyinA = oa.getPinyin().toLowerCase();
		String pinyinB = ob.getPinyin().toLowerCase();
		// An empty pinyin becomes a space, so charAt(0) always has a character.
		if(pinyinA.length()==0){
			pinyinA=" ";
		}
		if(pinyinB.length()==0){
			pinyinB=" ";
		}
		if(pinyinA.charAt(0)>pinyinB.charAt(0)){
			return result;
		}else if(pinyinA.charAt(0)<pinyinB.charAt(0)){
			return -1;
		}else if(pinyinA.charAt(0)>47&&pinyinA.charAt(0)<58){//当为数字时
			String sa = pinyinA.replaceAll("[^0-9]", ""); 
	        String sb = pinyinB.replaceAll("[^0-9]", ""); 
			Long difference = 0L;
			try{
				difference = Long.valueOf(sa)-Long.valueOf(sb);
			}catch(Exception e){
			}
			return (difference > 0) ? 1 : ((difference < 0) ? -1 : 0);
		}else{
			// Compares the letters first, ignoring digits. If the letters match, "li2" against
			// "li10" compares 2 with 10 and returns -1, and a name with no digits comes first.
			if(pinyinA.replaceAll("[0-9]", "").compareToIgnoreCase(pinyinB.replaceAll("[0-9]", ""))!=0){
				return pinyinA.replaceAll("[0-9]", "").compareToIgnoreCase(pinyinB.replaceAll("[0-9]", ""));
			}
			String sa = pinyinA.replaceAll("[^0-9]", ""); 
	        String sb = pinyinB.replaceAll("[^0-9]", ""); 
			if (sa.equals(sb)) { 
	            return 0; 
	        } 
			if("".equals(sa)){ 
	            return -1; 
	        } 
			if("".equals(sb)){ 
	            return result; 
	        } 
			Long difference = 0L;
			try{
			 difference = Long.valueOf(sa)-Long.valueOf(sb);
			}catch(Exception e){
			}
			return (difference > 0) ? 1 : -1;
		}
	}

}
