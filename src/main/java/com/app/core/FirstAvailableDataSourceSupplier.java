/*
 * Supplies data sources that try a list of suppliers in order and keep the first one that yields a
 * result. Each get() builds a fresh FirstAvailableDataSource, which takes the next supplier,
 * subscribes to its source on the direct executor, and on failure or a resultless finish closes
 * that source and moves on. The adopted source is held in resultSource, and getResult reads
 * through to it; currentSource and resultSource are changed only under the instance lock.
 */
package com.app.core;

import java.util.List;

import javax.annotation.Nullable;
import javax.annotation.concurrent.ThreadSafe;

@ThreadSafe
public class FirstAvailableDataSourceSupplier<T> implements DataSourceSupplier<DataSource<T>> {

    private final List<DataSourceSupplier<DataSource<T>>> suppliers;

    /**
     * Rejects an empty list up front, since a source with nothing to try would fail as soon as it
     * is built.
     */
    private FirstAvailableDataSourceSupplier(List<DataSourceSupplier<DataSource<T>>> dataSourceSuppliers) {
        Assertions.checkArgument(!dataSourceSuppliers.isEmpty(), "List of suppliers is empty!");
        this.suppliers = dataSourceSuppliers;
    }

    public static <T> FirstAvailableDataSourceSupplier<T> of(List<DataSourceSupplier<DataSource<T>>> dataSourceSuppliers) {
        return new FirstAvailableDataSourceSupplier<>(dataSourceSuppliers);
    }

    @Override
    public boolean equals(@Nullable Object other) {
        if (other == this) {
            return true;
        } else if (!(other instanceof FirstAvailableDataSourceSupplier)) {
            return false;
        } else {
            FirstAvailableDataSourceSupplier<?> that = (FirstAvailableDataSourceSupplier)other;
            return ObjectUtils2.equal(this.suppliers, that.suppliers);
        }
    }

    @Override
    public int hashCode() {
        return this.suppliers.hashCode();
    }

    @Override
    public String toString() {
        return ObjectUtils2.toStringHelper(this).add("list", this.suppliers).toString();
    }

    @Override
    public DataSource<T> get() {
        return new FirstAvailableDataSource();
    }

    @ThreadSafe
    public class FirstAvailableDataSource extends AbstractDataSource<T> {
        /**
         * Position of the next supplier to try; it is advanced under the lock, so each supplier is
         * taken at most once per source.
         */
        private int nextIndex = 0;
        @Nullable
        private DataSource<T> currentSource = null;
        @Nullable
        private DataSource<T> resultSource = null;

        /**
         * Starting happens in the constructor; if no supplier remains or the first one returns
         * null, the source fails right away instead of waiting.
         */
        public FirstAvailableDataSource() {
            if (!this.startNextSource()) {
                this.setFailure(new RuntimeException("No data source supplier or supplier returned null."));
            }
        }

        private boolean startNextSource() {
            DataSourceSupplier<DataSource<T>> supplier = this.getNextSupplier();
            DataSource<T> dataSource = supplier != null ? supplier.get() : null;
            // setCurrentSource fails only when this source is already closed; in that case, or
            // when the supplier gave null, the new source is closed at once and nothing is
            // subscribed.
            if (this.setCurrentSource(dataSource) && dataSource != null) {
                dataSource.subscribe(new InnerDataSubscriber(), Executors.getDirectExecutor());
                return true;
            } else {
                this.closeSource(dataSource);
                return false;
            }
        }

        @Nullable
        private synchronized DataSourceSupplier<DataSource<T>> getNextSupplier() {
            if (!this.isClosed() && this.nextIndex < FirstAvailableDataSourceSupplier.this.suppliers.size()) {
                return (DataSourceSupplier)FirstAvailableDataSourceSupplier.this.suppliers.get(this.nextIndex++);
            } else {
                return null;
            }
        }

        /**
         * clearCurrent filters stale callbacks, so a failure from a source that is no longer
         * current, or one arriving after close, does nothing. The failed source stays open if it
         * still backs the published result, and the overall failure uses the cause and extras of
         * the last source tried.
         */
        private void onSourceFailed(DataSource<T> failedSource) {
            if (this.clearCurrent(failedSource)) {
                if (failedSource != this.getResultSource()) {
                    this.closeSource(failedSource);
                }

                if (!this.startNextSource()) {
                    this.setFailure(failedSource.getFailureCause(), failedSource.getExtras());
                }

            }
        }

        /**
         * A result is published only if updateResult actually adopted this source; setResult
         * passes null because getResult reads the value from resultSource.
         */
        private void onSourceResult(DataSource<T> source) {
            this.updateResult(source, source.isFinished());
            if (source == this.getResultSource()) {
                this.setResult(null, source.isFinished(), source.getExtras());
            }

        }

        private synchronized boolean setCurrentSource(DataSource<T> source) {
            if (this.isClosed()) {
                return false;
            } else {
                this.currentSource = source;
                return true;
            }
        }

        private synchronized boolean clearCurrent(DataSource<T> source) {
            if (!this.isClosed() && source == this.currentSource) {
                this.currentSource = null;
                return true;
            } else {
                return false;
            }
        }

        @Nullable
        private synchronized DataSource<T> getResultSource() {
            return this.resultSource;
        }

        private void closeSource(@Nullable DataSource<T> source) {
            if (source != null) {
                source.close();
            }

        }

        @Override
        public synchronized boolean hasResult() {
            DataSource<T> dataSource = this.getResultSource();
            return dataSource != null && dataSource.hasResult();
        }

        @Override
        @Nullable
        public synchronized T getResult() {
            DataSource<T> dataSource = this.getResultSource();
            return dataSource != null ? dataSource.getResult() : null;
        }

        // An existing result is only replaced by a source that has finished.
        private void updateResult(DataSource<T> source, boolean wasLast) {
            synchronized(this) {
                // Only the current source can become the result, and re-delivery from the source
                // already adopted is a no-op.
                if (source != this.currentSource || source == this.resultSource) {
                    return;
                }

                if (this.resultSource != null && !wasLast) {
                    source = null;
                    this.closeSource((DataSource)source);
                    return;
                }

                // The displaced result source is swapped out under the lock and closed after the
                // lock is released.
                DataSource old = this.resultSource;
                this.resultSource = source;
                source = old;
            }

            this.closeSource((DataSource)source);
        }

        @Override
        public boolean close() {
            DataSource source;
            DataSource resultSource;
            synchronized(this) {
                if (!super.close()) {
                    return false;
                }

                source = this.currentSource;
                this.currentSource = null;
                resultSource = this.resultSource;
                this.resultSource = null;
            }

            this.closeSource(resultSource);
            this.closeSource(source);
            return true;
        }

        public class InnerDataSubscriber implements DataSubscriber<T> {
            private InnerDataSubscriber() {
            }

            @Override
            public void onNewResult(DataSource<T> dataSource) {
                // A new result is forwarded, and a finish without a result is treated like a
                // failure so that the next supplier is tried.
                if (dataSource.hasResult()) {
                    FirstAvailableDataSource.this.onSourceResult(dataSource);
                } else if (dataSource.isFinished()) {
                    FirstAvailableDataSource.this.onSourceFailed(dataSource);
                }

            }

            @Override
            public void onFailure(DataSource<T> dataSource) {
                FirstAvailableDataSource.this.onSourceFailed(dataSource);
            }

            @Override
            public void onCancellation(DataSource<T> dataSource) {
            }

            @Override
            public void onProgressUpdate(DataSource<T> dataSource) {
                // Progress never moves backward: it takes the larger of the overall and this
                // source's progress, so moving to a later supplier at 0.0 keeps an earlier 0.4.
                float overallProgress = FirstAvailableDataSource.this.getProgress();
                FirstAvailableDataSource.this.setProgress(Math.max(overallProgress, dataSource.getProgress()));
            }
        }
    }
}
