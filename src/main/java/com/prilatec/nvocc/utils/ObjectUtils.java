package com.prilatec.nvocc.utils;

/**
 * 提供对象类型相关的判断功能
 */
public class ObjectUtils {
    /**
     * 工具类不可实例化
     */
    private ObjectUtils() {
        // Reflection can get past the private modifier. Throwing here stops the utility class from
        // being instantiated even then.
        throw new AssertionError();
    }

    /**
     * 判断两个对象是否相等
     * @param o1 对象1
     * @param o2 对象2
     * @return 相等返回true，否则返回false
     */
    public static boolean isEquals(Object o1,Object o2){
        // o1==o2 catches identical references and two nulls. After that, a null o1 is equal only
        // to a null o2.
        return o1==o2||(o1==null?o2==null:o1.equals(o2));
    }
    /**
     * 对象转字符串
     * <ul>
     * <li>如果为{@code null}，则返回{@code ""}</li>
     * <li>如果不为{@code null}，则返回{@code o.toString()}</li>
     * </ul>
     * @param obj 对象
     * @return 字符串
     */
    public static String nullStrToEmpty(Object obj){
        // Strings come back as they are. Any other object goes through its toString().
        return obj==null?"":(obj instanceof String? (String)obj:obj.toString());
    }

    /**
     * long类型数组转Long类型数组
     * @param longs long类型数组
     * @return Long数组
     */
    public static Long[] transformLongArray(long[] longs){
        Long[] res= new Long[longs.length];
        for(int i=0;i<longs.length;i++){
            res[i]=longs[i];
        }
        return res;
    }

    /**
     * Long数组转long类型数组
     * @param longs Long类型数组
     * @return long类型数组
     */
    public static long[] transformLongArray(Long[] longs){
        long[] res= new long[longs.length];
        for(int i=0;i<longs.length;i++){
            // Unboxing throws NullPointerException if any element is null.
            res[i]=longs[i];
        }
        return res;
    }
    /**
     * int类型数组转Integer类型数组
     * @param ints int类型数组
     * @return Integer数组
     */
    public static Integer[] transformIntArray(int[] ints){
        Integer[] res= new Integer[ints.length];
        for(int i=0;i<ints.length;i++){
            res[i]=ints[i];
        }
        return res;
    }

    /**
     * Integer类型数组转int类型数组
     * @param ints Integer类型数组
     * @return int类型数组
     */
    public static int[] transformIntArray(Integer[] ints){
        int[] res= new int[ints.length];
        for(int i=0;i<ints.length;i++){
            // Unboxing throws NullPointerException if any element is null.
            res[i]=ints[i];
        }
        return res;
    }

    /**
     * 对两个实现了Comparable接口的对象进行比较，
     * 结果同o1.compareTo(o2)。
     * <ul>注意：</ul>
     * <li>如果存在空数据对象，视作最小</li>
     * <li>两个空数据，视作相等</li>
     * @param o1 对象1
     * @param o2 对象2
     * @return int类型数据，o1<o2时为负数;o1>o2时为正数;o1==o2时为0
     */

    public static <V> int compare(V o1,V o2){
        // Nulls sort first and two nulls are equal. A non-null o1 must implement Comparable, or a
        // ClassCastException is thrown.
        return o1==null?(o2==null?0:-1):(o2==null?1:
               ((Comparable)o1).compareTo(o2));
    }



}
