package com.heytap.store.platform.share.factory
