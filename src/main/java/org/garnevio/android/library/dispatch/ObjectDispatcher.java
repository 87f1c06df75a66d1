/*
 * Single-consumer queue that hands each enqueued object, in order, to an ObjectHandler on a
 * background daemon thread. The thread starts lazily on the first enqueue. It sleeps on queueLock
 * while dispatch is disabled or the queue is empty, and enqueue and notifyDispatcher wake it. An
 * item is peeked, handled, then removed, so it stays in the queue while it is being handled.
 * restartDispatchThread drops that in-flight item and swaps in a new thread. shutdown stops
 * accepting items, lets the thread drain what is left, and waits up to 3 seconds for it when
 * called from another thread.
 */
package org.garnevio.android.library.dispatch;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class ObjectDispatcher<T>
{
  /**
   * Replaced under threadLock by enqueue and restartDispatchThread; null until the first accepted
   * enqueue.
   */
  private DispatchThread dispatchThread = null;
  // 事件队列
  private ConcurrentLinkedQueue<T> queue = new ConcurrentLinkedQueue<T>();
  /**
   * Monitor for the thread's wait and for the notify calls; it guards the sleep decision, while
   * the queue itself is concurrent.
   */
  private Object queueLock = new Object();
  private Object threadLock = new Object();
  private ObjectHandler<T> consumer = null;
  private boolean dispatchEnabled = true;
  /**
   * The item whose handle call is in progress, or null; restartDispatchThread uses it to discard
   * that item.
   */
  private T currentItem = null;
  // 线程停止信号
  private CountDownLatch stopLatch = null;

  private boolean closing = false;
  private volatile boolean closed = false;

  /**
   * Dispatch starts disabled: queued items accumulate, and nothing is handled until enableDispatch
   * is called.
   */
  public ObjectDispatcher(ObjectHandler<T> consumer) {
    this.consumer = consumer;
    this.dispatchEnabled = false;
  }

  public final void enableDispatch() {
    if (!this.closed)
      this.dispatchEnabled = true;
  }

  public final void enqueue(T object)
  {
    if (this.closed) return;
    if (this.closing) return;
    // Null items are refused, which lets the dispatch loop use a null peek to mean the queue is
    // empty. With no consumer, everything is silently dropped.
    if ((this.consumer == null) || (object == null)) {
      return;
    }

    synchronized (this.threadLock) {
      try {
        if (this.dispatchThread == null) {
          this.dispatchThread = new DispatchThread();
          this.dispatchThread.setName("ObjectDispatchThread");
          this.dispatchThread.setDaemon(true);
          this.dispatchThread.start();
        }
      }
      catch (Exception e)
      {
      }

    }

    synchronized (this.queueLock) {
      this.queue.offer(object);
      // Wakes the dispatch thread if it is waiting; a single notify is enough because only one
      // thread waits on this lock.
      this.queueLock.notify();
    }
  }

  public final int size() {
    // Includes an item that is currently being handled, because items are removed only after
    // handle returns.
    return this.queue != null ? this.queue.size() : 0;
  }

  public final boolean isClosed() {
    return this.closed;
  }

  /**
   * Used after enableDispatch to wake a thread that went to sleep while dispatch was disabled; it
   * does nothing before the first enqueue.
   */
  public final void notifyDispatcher() {
    if (this.closed) return;
    if (this.dispatchThread == null) return;

    synchronized (this.queueLock) {
      this.queueLock.notify();
    }
  }

  public final void restartDispatchThread()
  {
    if (this.closed) return;

    // Discards the in-flight item so the new thread does not handle it again.
    if ((this.currentItem != null) && (this.queue.contains(this.currentItem))) {
      this.queue.remove(this.currentItem);
    }

    synchronized (this.threadLock) {
      try {
        // The old thread is only flagged to stop; if it is blocked inside handle, it keeps running
        // until that call returns.
        if (this.dispatchThread != null) this.dispatchThread.requestStop();
        this.dispatchThread = null;
        this.dispatchThread = new DispatchThread();
        this.dispatchThread.setName("ObjectDispatchThread");
        this.dispatchThread.setDaemon(true);
        this.dispatchThread.start();
      } catch (Exception e) {
      }
    }
    synchronized (this.queueLock) {
      // notifyAll, since both the old and the new thread may be waiting on this lock.
      this.queueLock.notifyAll();
    }
  }

  public final void shutdown() {
    if (this.closed) return;

    // Both flags are set before anything else, so enqueue rejects new items from this point on.
    this.closed = (this.closing = true);

    Thread currentThread = Thread.currentThread();
    // Waiting is skipped when the caller has the dispatch thread's name, so a consumer that calls
    // shutdown from inside handle does not wait on its own latch.
    if ((this.dispatchThread != null) && (currentThread != null) && (!currentThread.getName().equals(this.dispatchThread.getName())))
    {
      synchronized (this.queueLock) {
        // The latch is created under queueLock, before the thread is woken, so the thread finds it
        // non-null when it finishes.
        this.stopLatch = new CountDownLatch(1);
        this.dispatchThread.requestStop();
        this.queueLock.notify();
      }
      try {
        // Bounded at 3000 ms, so a slow final drain makes shutdown return while items are still
        // being handled.
        this.stopLatch.await(3000L, TimeUnit.MILLISECONDS);
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    } else if (this.dispatchThread != null) {
      this.dispatchThread.requestStop();
    }
  }

  final class DispatchThread extends Thread
  {
    private volatile boolean stopRequested = false;

    DispatchThread()
    {
    }

    public final void requestStop()
    {
      this.stopRequested = true;
    }

    public final void run() {
      while (!this.stopRequested) {
        // Checked once without the lock as a cheap test, then again under the lock, so a notify
        // sent between the check and the wait is not lost.
        if ((!this.stopRequested) && ((!ObjectDispatcher.this.dispatchEnabled) || (ObjectDispatcher.this.queue.isEmpty())))
        {
          synchronized (ObjectDispatcher.this.queueLock) {
            if ((!this.stopRequested) && ((!ObjectDispatcher.this.dispatchEnabled) || (ObjectDispatcher.this.queue.isEmpty())))
              try {
                ObjectDispatcher.this.queueLock.wait();
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
          }
        }
        if (ObjectDispatcher.this.dispatchEnabled) {
          // The stop flag is checked between items, so a stop takes effect after the current
          // handle call returns.
          while ((!this.stopRequested) && (!ObjectDispatcher.this.queue.isEmpty())) {
            T item = ObjectDispatcher.this.queue.peek();
            if (item != null) {
              ObjectDispatcher.this.currentItem = item;
              ObjectDispatcher.this.consumer.handle(item);
              ObjectDispatcher.this.currentItem = null;
              ObjectDispatcher.this.queue.remove(item);
            }
          }

        }
      }

      // 停止前处理完剩余的对象. Only on shutdown: a thread that restartDispatchThread replaced leaves
      // them to the new thread.
      while (ObjectDispatcher.this.closed && (!ObjectDispatcher.this.queue.isEmpty())) {
        T item = ObjectDispatcher.this.queue.peek();
        if (item != null) {
          ObjectDispatcher.this.currentItem = item;
          ObjectDispatcher.this.consumer.handle(item);
          ObjectDispatcher.this.currentItem = null;
          ObjectDispatcher.this.queue.remove(item);
        }
      }
      // The latch exists only when shutdown was called from another thread; counting it down
      // releases that waiting caller.
      if (ObjectDispatcher.this.stopLatch != null)
        ObjectDispatcher.this.stopLatch.countDown();
    }
  }
}
