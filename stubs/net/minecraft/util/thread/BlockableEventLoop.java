/* Stand-in for Minecraft 1.17.1's BlockableEventLoop: runs its queued tasks, then a tick, every 50 ms on its own thread. */
package net.minecraft.util.thread;

import java.util.Queue;
import java.util.concurrent.*;

public abstract class BlockableEventLoop implements Executor {
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread thread;
    private volatile boolean running = true;

    protected BlockableEventLoop(String name) {
        thread = new Thread(this::run, name);
        thread.setDaemon(true);
    }

    public void start() { thread.start(); }

    /** Stops the loop and, from another thread, waits until it has stopped. */
    public void halt() {
        running = false;
        if (!m_18695_() && thread.isAlive()) {
            try {
                thread.join();
            } catch (InterruptedException interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    public boolean m_18695_() { return Thread.currentThread() == thread; }
    /**
     * Always queues the task; vanilla runs it at once when called on the loop's own thread.
     */
    @Override public void execute(Runnable task) { tasks.add(task); }

    protected abstract void tick();

    protected void stopped() {
    }

    private void run() {
        while (running) {
            long next = System.currentTimeMillis() + 50L;
            try {
                for (Runnable task; (task = tasks.poll()) != null; ) task.run();
                tick();
                Thread.sleep(Math.max(0L, next - System.currentTimeMillis()));
            } catch (Exception failure) {
                failure.printStackTrace();
            }
        }
        stopped();
    }
}
