/*
 * Process-wide singleton that buffers log lines in a FIFO queue. Producers in this package call
 * addMessage, and getLogInfo drains them in batches. startTimeTask runs a caller-supplied
 * TimerTask on a repeating schedule, where that task can pull batches.
 */
package com.meltatec.omgbase.log;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class MLogMessageQueue {

    /**
     * The queue has no capacity limit of its own, so put never blocks; addMessage enforces the
     * size cap.
     */
    private BlockingQueue<String > messageQueue = new LinkedBlockingQueue<>();
    private static Object lock = new Object();
    private static MLogMessageQueue instance;
    private Timer timer;
    private MLogMessageQueue(){

    }
    public static MLogMessageQueue getInstance(){
        synchronized (lock) {
            if (instance == null) {
                instance = new MLogMessageQueue();
            }
            return instance;
        }
    }
    /**
     * One oldest entry is dropped only when size is already above 1000, so the queue peaks at 1001
     * entries. For example, size 1001 becomes 1000 after poll and 1001 after put.
     */
    synchronized void addMessage(String msg){
        if(messageQueue.size()>1000 ){
            messageQueue.poll();
        }
        try {
            messageQueue.put(msg);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
    /**
     * Removes up to 50 entries and does not put them back. It returns null when the queue is
     * empty. Otherwise each entry is followed by "\n </br>", so "a","b" gives "a\n </br>b\n
     * </br>".
     */
    public synchronized String getLogInfo(){
        List<String > temp = new ArrayList<>();
        for(int i=0;i<50;i++){
            String  log = messageQueue.poll();
            if(log==null){
                break;
            }
            temp.add(log);
        }
        if(temp.size()<=0){
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for(int i=0; i<temp.size();i++){
            stringBuffer.append(temp.get(i));
            stringBuffer.append("\n </br>");
        }
        return stringBuffer.toString();
    }
    /**
     * Cancels any earlier timer before creating a new one, so only one schedule runs. The first
     * run is after 3000 ms, then every 10000 ms with fixed delay.
     */
    public void startTimeTask(TimerTask task){
        if(timer!=null){
            timer.cancel();
        }
        this.timer = new Timer();
        this.timer.schedule(task,3000,1000*10);
    }
}
