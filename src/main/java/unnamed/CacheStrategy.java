/*
 * Decides, for each stage of a load, whether its output should be written to cache, based on where
 * the data came from and the state of the resource. Callers pick one of the three shared instances
 * and ask it separately about raw data, resources, encoded and decoded forms. NONE answers false
 * to every question, DATA keeps only raw data, and RESOURCE keeps both remote data and transformed
 * resources.
 */
package unnamed;

public abstract class CacheStrategy {
	public static final CacheStrategy NONE = new CacheStrategy() {
		@Override
		public boolean isDataCacheable(DataSource dataSource) {
			return false;
		}

		@Override
		public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource,
										   ResourceState resourceState) {
			return false;
		}

		@Override
		public boolean isEncodedCacheable() {
			return false;
		}

		@Override
		public boolean isDecodedCacheable() {
			return false;
		}
	};

    public static final CacheStrategy DATA = new CacheStrategy() {
        @Override
        public boolean isDataCacheable(DataSource dataSource) {
            // Data read back from the data disk cache or from memory is rejected, so the same
            // bytes are not stored again; LOCAL and REMOTE data pass.
            return dataSource != DataSource.DATA_DISK_CACHE && dataSource != DataSource.MEMORY_CACHE;
        }

        @Override
        public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource,
                                           ResourceState resourceState) {
            return false;
        }

        @Override
        public boolean isEncodedCacheable() {
            return true;
        }

        @Override
        public boolean isDecodedCacheable() {
            return false;
        }
    };

	public static final CacheStrategy RESOURCE = new CacheStrategy() {
		@Override
		public boolean isDataCacheable(DataSource dataSource) {
			// Only remote data is stored raw; local data is left out here and is handled by the
			// resource rule below.
			return dataSource == DataSource.REMOTE;
		}

		@Override
		public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource,
										   ResourceState resourceState) {
			// Needs both a qualifying source and a TRANSFORMED state: e.g. LOCAL with TRANSFORMED
			// gives true, DATA_DISK_CACHE gives true only when the alternate-key flag is set, and
			// REMOTE always gives false.
			return ((isFromAlternateCacheKey && dataSource == DataSource.DATA_DISK_CACHE)
					|| dataSource == DataSource.LOCAL)
					&& resourceState == ResourceState.TRANSFORMED;
		}

		@Override
		public boolean isEncodedCacheable() {
			return true;
		}

		@Override
		public boolean isDecodedCacheable() {
			return true;
		}
	};

	/**
	 * Asked about raw fetched bytes before they are decoded.
	 */
	public abstract boolean isDataCacheable(DataSource dataSource);

	/**
	 * The flag says the data was found under an alternate cache key rather than the primary one.
	 */
	public abstract boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource,
			ResourceState resourceState);

	public abstract boolean isEncodedCacheable();

	public abstract boolean isDecodedCacheable();
}
