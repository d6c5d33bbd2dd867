/*
 * Holds several static thread pools shared by every instance, plus instance methods that shut down
 * or replace the shared cachedExecutor and cancel a ContactsLoadTask. Only cachedExecutor is
 * public, and it is the pool that ContactsTaskStarter submits loads to. Loading the class runs the
 * static block, which submits one logging task to the daemon-thread pool. cancelTask alternates
 * between interrupting and non-interrupting cancellation on successive calls to the same instance.
 */
package com.cyveto.contacts.task;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * <p>class:TaskExecutors<p>
 * <p>Description: 控制AyncTask在多线程任务的顺序</p>
 */
public class TaskExecutors {
    // 根据当前CPU的核心数计算的线程数
    static final int poolSize = Runtime.getRuntime().availableProcessors() * 3 + 2;

    //只有1 个线程的线程池, 因此所有提交的任务是顺序执行
    private static ExecutorService singleExecutor =
            Executors.newSingleThreadExecutor();

    //创建指定数量线程的线程池
    private static ExecutorService fixedExecutor =
            Executors.newFixedThreadPool(3);

    //缓冲池，对于执行很多短期异步任务的程序而言，这些线程池通常可提高程序性能。
    public static ExecutorService cachedExecutor =
            Executors.newCachedThreadPool();

    //创建一个定长线程池，支持定时及周期性任务执行
    private static ExecutorService scheduledExecutor =
            Executors.newScheduledThreadPool(3);

    //创建一个定长线程池，可控制线程最大并发数，超出的线程会在队列中等待
    private static ExecutorService factoryExecutor =
            Executors.newFixedThreadPool(3, new DaemonThreadFactory());

    private static int instanceCount = 0;

    static {
        // This runs once, when the class is first used, for example by new TaskExecutors(). The
        // submit makes the fixed pool start its first daemon thread.
        factoryExecutor.submit(
                new Runnable() {
                    @Override
                    public void run() {
                        Log.i("KKK", "This is the ThreadFactory Test\u00a0" +
                                " submit Run! ! ! ");
                    }
                }
        );
    }

    //List集合存储当前多任务的任务数据
    private List<ContactsLoadTask> tasks = null;

    //是否需要中断线程
    private boolean interrupted = false;
    //切换状态-用于轮流以中断/不中断的方式取消任务, true-interrupted
    private boolean toggle = false;
    //线程工厂，用户新建一个线程和获取新建线程的优先级信息
    ThreadFactory threadFactory = Executors.defaultThreadFactory();

    /**
     * 创建以本类名命名的守护线程
     */
    private static class DaemonThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable r) {
            // Every thread from this factory gets the same name, the class name, and is a daemon,
            // so these threads do not keep the process alive.
            Thread th = new Thread(r);
            //通过setName设置给每一个线程新建的名称
            th.setName(TaskExecutors.class.getName());
            //通过setDaemon函数来设置是否指定为守护进程（背景）的形式
            th.setDaemon(true);
            return th;
        }
    }

    /**
     * 立即关闭缓存线程池
     */
    public void cancelAll() {
        //关闭线程池,返回未执行的任务列表
        List<Runnable> pendingTasks = cachedExecutor.shutdownNow();

        //输出未执行的任务
        for (Runnable task : pendingTasks) {
            // Tasks drained by shutdownNow are only logged and never resubmitted, so their work is
            // dropped.
            Log.i("KKK", "未执行的任务信息：=" + task.toString());
        }

        //输出线程池是否已关闭
        Log.i("KKK", "Is shutdown ? = " + cachedExecutor.isShutdown());
        // Running tasks were interrupted, not awaited. A fresh pool serves later loads.
        cachedExecutor = Executors.newCachedThreadPool();

    }

    /**
     * Unlike cancelAll, this does not replace the pool. Any later executeOnExecutor on
     * cachedExecutor is rejected with RejectedExecutionException until something assigns a new
     * pool.
     */
    public void shutdown() {
        //关闭线程池，但正在执行的任务也会完成，而不是被打断
        cachedExecutor.shutdown();
    }

    /**
     * 停止指定的任务
     *
     * @param task 需要停止的任务
     */
    public void cancelTask(ContactsLoadTask task) {
        boolean isRunning = false;

        //toggle 为 false 时以中断方式取消任务
        if (!toggle) {
            //参数为 true：任务已在运行时会中断执行它的线程。
            task.cancel(true);
            // The calls alternate: the first call on an instance interrupts a running task, the
            // second lets it finish, and the third interrupts again.
            interrupted = true;
            //执行完之后，该属性值为翻转过来的。
            toggle = !toggle;

        } else {
            //参数为false：不中断正在运行的线程，只取消尚未开始的任务。
            task.cancel(false);
            interrupted = false;
            toggle = !toggle;

            //判断任务是否正在运行
            if (task != null) {
                if (task.getStatus() == AsyncTask.Status.RUNNING) {
                    isRunning = true;
                }
            }
        }
    }
}
