package com.heytap.store.platform.network
