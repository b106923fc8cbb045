/*
 * Command-line statistics over a tab-separated pickup log, where each line's sixth column is a
 * phone number and its seventh a timestamp. Consecutive lines whose times fall within a window are
 * grouped into one burst of simultaneous pickups. It counts bursts by size and tracks the largest.
 * It then estimates how many pickups a one-minute wait would affect, as a share of all lines. Each
 * line is compared only with the one before it, so the input is expected in time order.
 */
package com.milavan.iot.communication.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * 取件数据统计测试
 */
public class FileTake {

    public static void main(String[] args) throws IOException, ParseException {
        File file = new File("/Users/example/Documents/取件数据/取件数据.txt");
        InputStreamReader inputStreamReader=new InputStreamReader(new FileInputStream(file),"utf-8");
        BufferedReader reader=new BufferedReader(inputStreamReader);

        System.out.println("1. 计算背景：晴彩巴台4组柜机，3个操作屏幕，136+3*112= 472个格口 9月5号一天的取件数量是137个。");
        System.out.println("2. 计算条件：假设不同的手机号取件连续间隔60秒时（比如：12:55:00 12:55:44 12:56:10 12:57:00,如果是不同人操作，算4个人同时取件）");
        // 时间间隔
        long incr = 60 * 1000 / 2;
        System.out.println("======================");
        // incr is 60*1000/2 = 30000 ms, so this prints 30 seconds.
        System.out.println("不同的手机号取件连续间隔" + incr / 1000 + "秒时");

        // 同一时间 拿取人数数量map
        Map<Integer,Integer> recvCntMap = new HashMap<Integer, Integer>();
        // 最大并发数量
        int maxConcurrent = 0;
        // 手机号, 当前行
        String mobile,line;
        // counter is the size of the current burst and starts at 1 for its first line;
        // concurrentTimes counts bursts of two or more; total counts every line read.
        int counter=1,concurrentTimes=0,total=0;
        // Starting at 0 makes the first line's gap huge, so it always opens a fresh burst.
        long lastTime=0;

        while ((line = reader.readLine()) != null) {
            String[] values = line.split("\t");
            mobile = values[5]; // mobile
            // A line with fewer than seven columns throws ArrayIndexOutOfBoundsException, and a
            // malformed timestamp throws ParseException; either one ends the run.
            Date time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(values[6]);

            // A gap of at most 30000 ms extends the burst. A line with an empty phone number still
            // moves lastTime forward but does not raise the count.
            if( ( time.getTime() - lastTime ) <= incr ) {
                if(!"".equals(mobile)) {
                    counter++;
                }
            }else{
                // 排除了只有一个拿取人员的情况
                if(counter>1){
                    // Once the gap is larger, the finished burst is recorded only if it had at
                    // least two pickups. Example: 12:55:00, 12:55:20, then 12:56:10 closes a burst
                    // of 2, because the last gap is 50 seconds.
                    if(counter>maxConcurrent){
                        maxConcurrent=counter;
                    }
                    // 并发次数
                    concurrentTimes++;
                    if(recvCntMap.get(counter)==null){
                        recvCntMap.put(counter,0);
                    }
                    recvCntMap.put(counter,recvCntMap.get(counter)+1);
                }
                // The current line becomes the first member of the next burst.
                counter=1;
            }

            // Updated on every line, so a window can chain: 0 s, 25 s and 50 s form one burst of
            // 3.
            lastTime=time.getTime();
            total++;
        }

        int personCount = 0;
        Set<Integer> counts = recvCntMap.keySet();
        for (Integer count:counts){
            // Scales burst size by window length over 90 seconds: count*30000/90000. Sizes 1 and 2
            // give 0 and are skipped, size 3 gives 1, size 6 gives 2. The result is multiplied by
            // how often that size occurred.
            int concurrent = (int) (count * incr / 90000L);
            if (concurrent >= 1){
                int tmp = recvCntMap.get(count) * concurrent;
                personCount = personCount + tmp;
            }
            System.out.println("同时" + count + "人取件的数量是" + recvCntMap.get(count));
        }

        System.out.println("最大并发数量：" + maxConcurrent);
        System.out.println("一天内并发取件的次数" + concurrentTimes);
        System.out.println("1分钟等待NPS降低，那么影响人数：" + personCount);
        // Integer percentage, truncated toward zero. An empty file leaves total at 0, and this
        // division then throws ArithmeticException.
        System.out.println("影响人次比例：" + personCount * 100 / total + "%");
        reader.close();
        inputStreamReader.close();
    }
}
