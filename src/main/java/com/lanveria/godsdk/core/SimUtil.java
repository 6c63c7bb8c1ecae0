/*
 * Reads SIM identity data through TelephonyManager and turns it into request parameters.
 * getMccMncNumber takes the first five digits of the IMSI from getMainCardIMSI. getMainCardIMSI
 * uses getMainCardIndex when both slots report an id, otherwise it tries slot 0 and then slot 1,
 * and finally falls back to the default subscriber id. Slot 0 always means the default
 * TelephonyManager, while any other slot goes through the reflective lookups in getImsi2.
 * SimEntity collects IMSI, line number, MCC/MNC and operator once, and keeps no static state.
 */
package com.lanveria.godsdk.core;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.lanveria.godsdk.core.utils.Operator;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * sim卡工具
 * 
 *
 */
public class SimUtil {

	/**
	 * 获得MCC和MNC运营商编码数字
	 * @param context
	 * @return 如果不能获取到sim信息，返回-1
	 */
	public static int getMccMncNumber(Context context) {
		// Stays -1 when the SIM is absent or the catch fires on a null, short or non-numeric IMSI.
		// For example, "460001234567890" gives "46000" and then 46000, while a leading zero such
		// as "01234" would give 1234.
		int mccmnc = -1;
		TelephonyManager telManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE); // 获取系统服务
		// Only SIM_STATE_ABSENT skips the lookup, so locked or unknown states still try to read
		// the IMSI.
		if (telManager.getSimState() != TelephonyManager.SIM_STATE_ABSENT) {
			String operator = getMainCardIMSI(context);
			GodSDK.getInstance().getDebugger().d("operator=" + operator);
			try {
				// mccmnc固定为前5位数字
				mccmnc = Integer.valueOf(operator.substring(0, 5));
			} catch (Exception e) {
				// 有些sub取不到字段时返回为空,此时已经取不到sim信息，保持-1
			}
		}
		return mccmnc;
	}
	
    public static String getMainCardIMSI(Context context) {    
        String IMSI = null;   
        try {
            // Dual mode means both slot lookups returned non-null, so in the else branch at least
            // one slot is null.
            boolean isDualMode = isDualMode(context);
            GodSDK.getInstance().getDebugger().d("isDualMode=" + isDualMode);
            if (isDualMode) {     
                int index = getMainCardIndex(context);
                GodSDK.getInstance().getDebugger().d("getMainCardIndex index=" + index);
                // An index of -1 leaves IMSI null, so the default subscriber id read below becomes
                // the result.
                if (index != -1) {
                    IMSI = getSubscriberId(index, context);  
                    GodSDK.getInstance().getDebugger().d("getSubscriberId(index) IMSI=" + IMSI);
                }
            } else {   
                IMSI = getSubscriberId(0,context);   
                GodSDK.getInstance().getDebugger().d("getSubscriberId(0) IMSI=" + IMSI);
                // An empty slot-0 id also moves on to slot 1, because getImsi2 turns empty into
                // null but the default call can still return "".
                if (IMSI == null || IMSI.length() == 0) {
                    IMSI = getSubscriberId(1,context);
                    GodSDK.getInstance().getDebugger().d("getSubscriberId(1) IMSI=" + IMSI);  
                }
            }     
        } catch (Exception e) {      
            // On an exception IMSI keeps whatever value it had at that point, and the null check
            // below still applies.
            e.printStackTrace();
        }    
        // Only null triggers the fallback, so an empty string set earlier is returned unchanged.
        if (IMSI == null) {      
            TelephonyManager telephonyManager = (TelephonyManager) context     
                    .getSystemService(Context.TELEPHONY_SERVICE);      
            IMSI = telephonyManager.getSubscriberId();
            GodSDK.getInstance().getDebugger().d("null IMSI=" + IMSI);
        }     
        return IMSI;  
    }     
  
    /**  
     * 判断是不是双卡模式  
     * @return true为双卡模式  
     */    
    public static boolean isDualMode(Context context) {      
          
        // Slot 1 goes through getImsi2, which returns null when the second slot has no id.
        String imsi1 = getSubscriberId(0,context);      
        String imsi2 = getSubscriberId(1,context);       
  
        // getImsi2 maps empty to null, so slot 1 counts only when it yields a non-empty id.
        if(imsi1 == null || imsi2 == null) {      
            return false;      
        }else{      
            return true;      
        }      
    }      
  
    /**  
     * 获取主卡序号  
     * @return <br>-1为默认（单卡），0为卡槽一，1为卡槽二  
     */  
    public static int getMainCardIndex(Context context) {    
  
        // The probes run in order (getMTK, then getSPR, then getGaotong), and the first result
        // other than -1 is kept.
        int index = -1;    
        //通过反射机制  
        index = getMTK(context);  
        GodSDK.getInstance().getDebugger().d("getMTK index=" + index);
        //如果index为-1，则就不是MTK  
        if (index == -1) {    
            index = getSPR(context);
            GodSDK.getInstance().getDebugger().d("getSPR index=" + index);
            if (index == -1) {  
                index = getGaotong() ;  
                GodSDK.getInstance().getDebugger().d("getGaotong index=" + index);
            }  
        }  
          
        // Any value other than 0 or 1, including -1 or a larger index returned by a probe, falls
        // through to the IMSI comparison.
        if (index == 0 || index == 1) {  
              
        }else{  
            //无法通过反射确定时，用默认IMSI与各卡槽的IMSI比较  
            TelephonyManager telephonyManager = (TelephonyManager) context.    
                    getSystemService(Context.TELEPHONY_SERVICE);    
            String IMSI = telephonyManager.getSubscriberId(); 
            GodSDK.getInstance().getDebugger().d("IMSI=" + IMSI);
            // Slot 0 is read with the same default getSubscriberId call, so a non-null default id
            // matches slot 0 before slot 1 is ever checked.
            if(IMSI != null && IMSI.equals(getSubscriberId(0,context))){  
               index = 0;  
               return index;  
            }else if(IMSI != null && IMSI.equals(getSubscriberId(1,context))){  
                index = 1;  
                return index;  
            }else{  
                index = -1;  
                return index;  
            }   
        }  
        return index;  
    }     
      
    /**
     * Index 0 reads the default TelephonyManager, and every other index, negative ones included,
     * is sent to getImsi2.
     */
    public static String getSubscriberId(int cardIndex, Context context){  
        String IMSI = null;  
        if (cardIndex ==0) {
            TelephonyManager telManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE); // 获取系统服务
            IMSI = telManager.getSubscriberId();
        }else {
            IMSI = getImsi2(context);
        }
        return IMSI;   
  } 
  /**
   * Asks only the second slot; returns null when no lookup gives its id, or if anything outside
   * the inner try blocks throws.
   */
  public static String getImsi2(Context context){
      // Three lookups run in turn, each only while imsi is still null or empty, and each catches
      // its own failure and resets imsi to null.
      String imsi = null;
      try{
          TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE); 


          Class[] resources;  

          Method addMethod;  

          resources = new Class[]{int.class};  

          // The boxed 1 is the slot argument passed to the int-parameter methods looked up below.
          Integer resourcesId = new Integer(1);  

          if(null== imsi || "".equals(imsi)){  

              try {  

                  // getDeclaredMethod searches only the runtime class of tm, so a method inherited
                  // from a superclass is not found and the next lookup runs.
                  addMethod=tm.getClass().getDeclaredMethod("getSubscriberIdGemini", resources);  

                  addMethod.setAccessible(true);  

                  imsi = (String)addMethod.invoke(tm, resourcesId);   

              } catch(Exception e) {  

                  imsi = null;  

              }  

          }  

          if(null== imsi || "".equals(imsi)){  

              //反射调用获取第二张卡的 属性  

              try {  

                  //根据卡槽slotId获取对应的TelephonyManager服务  

                  Class<?> c = Class.forName("com.android.internal.telephony.PhoneFactory");  

                  Method m = c.getMethod("getServiceName", String.class, int.class);  

                  // The service name for slot 1 is fetched from PhoneFactory. A null or missing
                  // service makes tm1 null, and the resulting exception leaves imsi null.
                  String spreadTmService = (String) m.invoke(c, "phone", 1);//卡槽1 的服务名  

                  TelephonyManager tm1 = (TelephonyManager) context.getSystemService(spreadTmService);  

                  imsi=tm1.getSubscriberId();  

              }catch (Exception e) {  

                  imsi = null;  

              }  

          }  

          if(null== imsi || "".equals(imsi)){  

              try {  

                  // The last attempt calls getSimSerialNumber(int) on tm with slot 1.
                  addMethod=tm.getClass().getDeclaredMethod("getSimSerialNumber", resources);  

                  addMethod.setAccessible(true);  

                  imsi = (String)addMethod.invoke(tm, resourcesId); 

              } catch (Exception e) {  

                  imsi = null;  

              }  

          }  

          // Empty is normalised to null, so callers only ever see null or a non-empty string.
          if(null== imsi || "".equals(imsi)){  

              imsi = null;  

          }  

          return imsi;  

      }catch (Exception e){  

          return null;  

      }  
    }

    /**
     * Calls the no-argument getSmsDefaultSim declared on TelephonyManager. A null result fails the
     * unboxing, which the generic catch handles, and -1 is kept.
     */
    private static int getMTK(Context context){  
          
        int index = -1;  
        try {  
            TelephonyManager telephonyManager = (TelephonyManager) context.    
                    getSystemService(Context.TELEPHONY_SERVICE);    
  
            Class<?> telephonyClass = Class.forName("android.telephony.TelephonyManager");  
            Method method = telephonyClass.getDeclaredMethod("getSmsDefaultSim");  
            method.setAccessible(true);  
            Object result = method.invoke(telephonyManager);  
  
            index = ((Integer)result).intValue();  
          
        } catch (NoSuchMethodException e) {  
            //隐式捕获，代表不是MTK，不是MTK的话，进一步确定是不是SPR或者高通，再没有的话就是序索引  
            //所以-1对MNC编号无影响  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
          
        return index;  
    }  
      
    /**
     * Works the same way as getMTK, but calls getDefaultDataPhoneId.
     */
    private static int getSPR(Context context){  
          
        int index = -1;  
        try {  
            TelephonyManager telephonyManager = (TelephonyManager) context.    
                    getSystemService(Context.TELEPHONY_SERVICE);    
  
            Class<?> telephonyClass = Class.forName("android.telephony.TelephonyManager");  
            Method method = telephonyClass.getDeclaredMethod("getDefaultDataPhoneId");  
            method.setAccessible(true);  
            Object result = method.invoke(telephonyManager);  
  
            index = ((Integer)result).intValue();  
          
        } catch (NoSuchMethodException e) {  
            //隐式捕获，代表不是SPR，进一步确定是不是高通，再没有的话就是序索引  
            //所以-1对MNC编号无影响  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
          
        return index;  
    }  
      
    /**
     * Obtains the default SmsManager reflectively, then asks it for getPreferredSmsSubscription.
     * Any failure returns -1.
     */
    private static int getGaotong(){  
          
        int index = -1;  
        try {  
            //实例SmsManager  通过SmsManager  
            Class<?> smsManagerClass = Class.forName("android.telephony.SmsManager");  
            Method method = smsManagerClass.getDeclaredMethod("getDefault");  
            method.setAccessible(true);  
            //SmsManager.getDefault  
            Object smsManager = method.invoke(null);  
  
            method = smsManagerClass.getDeclaredMethod("getPreferredSmsSubscription");  
            method.setAccessible(true);  
            Object result = method.invoke(smsManager);  
  
            index = ((Integer)result).intValue();  
        } catch (NoSuchMethodException e) {  
            //隐式捕获，代表不是高通  
        } catch (Exception e) {  
            e.printStackTrace();  
        }  
        return index;  
    }
    
    /**
     * 获取手机号
     * @param context
     */
    public static String getPhoneNumber(Context context){ 
    	try{
	        TelephonyManager telManager = (TelephonyManager) context   
	                .getSystemService(Context.TELEPHONY_SERVICE);   
	        // A null number becomes "", so pName is never null afterwards. Filtering keeps only
	        // digits, so "+1 (555) 010-2000" becomes "15550102000".
	        String pName = telManager.getLine1Number() == null ? "" : telManager   
	                .getLine1Number(); // 获取本机电话号码
	        if(pName != null)
	        	pName = filterUnNumber(pName);
	        return pName;
    	}catch(Exception e){
    		// Any exception, including one from a missing permission, yields an empty string
    		// instead of null.
    		e.printStackTrace();
    		return "";
    	}
    } 
    
    /**
     * 过滤非数字
     * @param str
     * @return
     */
    public static String filterUnNumber(String str){// 过滤非数字 
        String regEx = "[^0-9]"; 
        Pattern p = Pattern.compile(regEx);
         Matcher m = p.matcher(str); 
          // Every non-digit is removed, so "a1 b2" gives "12". A null str would throw from
          // matcher.
          return m.replaceAll("").trim(); 
     }
    
    
    /**
     * 获取IMSI(移动用户标识,唯一)
     * @param context
     */
    public static String getImsi(Context context){
    	  TelephonyManager telManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);   
          // A null subscriber id is turned into "", so the result is never null.
          String imsi = telManager.getSubscriberId() == null ? "" : telManager.getSubscriberId(); 
          return imsi;
    }
    
    /**
     * 是否存在sim卡
     * @param context
     */
    public static boolean isSimExists(Context context){
    	TelephonyManager telManager = (TelephonyManager) context   
                .getSystemService(Context.TELEPHONY_SERVICE); 
    	int simState = telManager.getSimState();
    	// Only SIM_STATE_READY counts, so absent, locked or unknown states all give false.
    	if(simState == TelephonyManager.SIM_STATE_READY){
    		return true;
    	}else{
    		return false;
    	}
    }

    /**
     * SIM卡数据实体
     *
     */
    public static class SimEntity{
    	String imsi;
    	String phoneNumber;
    	int mccmnc;
    	Operator operator;
    	/**
    	 * Values are read once at construction, so the entity stays a snapshot and does not track
    	 * later SIM changes.
    	 */
    	public SimEntity(Context context){
    		imsi = getImsi(context);
    		phoneNumber = getPhoneNumber(context);
    		mccmnc = getMccMncNumber(context);
    		// mccmnc may be -1 here when no SIM data could be read.
    		operator = Operator.getCurrentOperatorByMccMnc(context, mccmnc);
    	}
    	
    	/**
    	 * 返回网络请求参数列表
    	 * @return
    	 */
    	public Map<String,String> parseToParamsMap(){
    		HashMap<String,String> params = new HashMap<String, String>();
    		params.put("imsi", imsi);
    		params.put("phone", phoneNumber);
    		// Every value is sent as a string, so a missing MCC/MNC appears as "-1", and an unread
    		// phone number appears as "".
    		params.put("mccmnc", String.valueOf(mccmnc));
    		params.put("operator", String.valueOf(operator.idInServer));
    		return params;
    	}
    	
    }

}
