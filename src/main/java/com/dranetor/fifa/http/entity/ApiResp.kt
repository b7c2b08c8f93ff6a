package com.dranetor.fifa.http.entity

/**
 * The API list that Url.BASE_URL answers; the first entry is used.
 */
data class ApiResp(val api: List<Api>?)
