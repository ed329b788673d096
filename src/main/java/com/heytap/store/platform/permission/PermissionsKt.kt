package com.heytap.store.platform.permission
