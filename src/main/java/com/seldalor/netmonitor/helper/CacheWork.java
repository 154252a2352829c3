/*
 * Runs network-report cache tasks one at a time on a background thread, using an integer code to
 * choose between replaying cached reports, storing a report and deleting one.
 */
package com.seldalor.netmonitor.helper;

import com.seldalor.netmonitor.entity.ElogEntity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class CacheWork implements Runnable {

    /**
     * One worker thread keeps cache writes, deletes and replays from overlapping and runs them in
     * submission order.
     */
    private static final ExecutorService queue = Executors.newSingleThreadExecutor();

    private final int operation;

    private final ElogEntity entity;

    private CacheWork(int operation, ElogEntity entity) {
        this.operation = operation;
        this.entity = entity;
    }

    static void enqueue(int op, ElogEntity entity) {
        queue.execute(new CacheWork(op,entity));
    }

    @Override
    public void run() {
        switch (operation) {
            case 0:
                NetReportHelper.replayCacheOnWorker();
                return;
            case 1:
                NetCacheDao.getInstance().add(entity);
                return;
            default:
                // Any code other than 0 or 1 deletes, keyed by the entity's url and log_at, so
                // entity must be non-null here.
                NetCacheDao.getInstance().delete(entity.url, entity.log_at);
        }
    }
}
