package com.sap.sapdb.benchmark.tp2.util;

/**
 * The class implements a queue where objects could be
 * stored (by the producer) and retrieved (by the consumer).<br>
 * The consumer end of the queue is woken up if the queue is not empty.<br>
 */
public class SyncBuffer {

  public static final int DEFAULT_SIZE = 100;
  private Object[] tab = null;
  /**
   * Both indices only grow. The buffer holds pIndex - cIndex objects: it is full at tab.length and
   * empty at 0.
   */
  private int cIndex = 0; // first position in the object array that holds an object to consume.
  private int pIndex = 0; // first position in the object array that holds a gap to be filled.
  private boolean pFinished = false;

  /**
   * Creates new SyncBuffer with
   * {@linkplain SyncBuffer#DEFAULT_SIZE default size}.
   */
  public SyncBuffer() {
    tab = new Object[DEFAULT_SIZE];
  }

  /**
   * Creates new SyncBuffer with the given size: buffer can store at most <code>bufferSize</code> objects.
   * 
   * @param bufferSize
   *          number of objects for the buffer
   */
  public SyncBuffer(int bufferSize) {
    // bufferSize must be positive. Zero makes add wait forever, and a negative value throws.
    tab = new Object[bufferSize];
  } // new

  /**
   * Add an object. It will wait if the buffer is full, until a free space is available.
   * 
   * @param obj the object to be added to the buffer.
   */
  public synchronized void add(Object obj) {
    // Producers and consumers wait on the same monitor, which is why notifyAll is used rather than
    // notify.
    while (pIndex - cIndex >= tab.length) // here do not use (pIndex >= cIndex + tab.length) because of crossing index
                                          // scenario.
      try {
        // An interrupt is swallowed and the wait resumes, so add returns only after obj is stored.
        wait();
      }
      catch (InterruptedException e) {}

    tab[pIndex % tab.length] = obj; // use the index modulo the buffer capacity as a position in the array
    pIndex++; // update the production index.

    notifyAll(); // notify any thread that wait for an object!
  }

  /**
   * Gets the next object. It will wait if the buffer is empty.
   * 
   * @return object that has been stored by the producer, and which has not been retrieved yet.
   */
  public synchronized Object getNext() {

    while (pIndex <= cIndex) // here do not use (cIndex >= pIndex - tab.length) because of crossing index scenario.
      try {
        wait();
      }
      catch (InterruptedException e) {}

    Object res = tab[cIndex % tab.length]; // use the index modulo the buffer capacity as a position in the array
    cIndex++; // update consumption index.

    notifyAll(); // notify any thread that wait for a free space.
    return res;
  } // getNext

  /*---------------------	methods to manage producer end of queue-----------------------------------*/
  /**
   * Sets that the producer is not going to put a new object in the queue.
   * This method is called by the producer that is the last to save data.
   */
  public synchronized void finishProducer() {
    // This only sets a flag; it does not wake consumers already blocked in getNext.
    pFinished = true;
  }

  /**
   * Checks if the consumer has some additional object to consume.
   * This method is called by the consumer to know if it must wait to get more data, or it should be the end of data.
   * 
   * @return true if is welcome to call {@link #getNext()} (either because the producer did not finish or because the
   * queue is not empty)
   */
  public synchronized boolean hasConsumerNext() {
    // true does not mean getNext returns at once: while the producer is unfinished the buffer may
    // be empty, and another consumer may take the last object.
    if (pFinished) {

      // If the producer has finished, then the consumer has to check if there are remaining elements to consume.
      if (cIndex < pIndex) return true;
      else return false;
    }
    // take in account the case where the producer did not say it has finished to work.
    else return true;
  } // hasConsumerNext

}
