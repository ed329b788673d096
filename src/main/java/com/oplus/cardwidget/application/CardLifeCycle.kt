/*
 * Declares an interface with no members, so implementing it adds no methods.
 */
package com.oplus.cardwidget.application

interface CardLifeCycle
