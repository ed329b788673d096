package com.heytap.store.platform.htrouter.utils
