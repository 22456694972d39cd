# Queries of the query rewrite test, run in schema QRW without and with query
# rewrite ("@" after SELECT is replaced by the hint) and compared.
# A statement ends with "!", "#" starts a comment.
SELECT @ K, A1 FROM V1 WHERE K < 500 !
SELECT @ K, A1 FROM V2 WHERE A3 > 50 !
SELECT @ A1, CNT FROM V3 WHERE S > 100 !
SELECT @ DISTINCT A1 FROM V4 WHERE A2 IS NOT NULL !
SELECT @ COUNT(*) FROM V5 !
SELECT @ V1.K, V4.A2 FROM V1, V4 WHERE V1.A1 = V4.A1 AND V1.K < 100 !
SELECT @ A1, MAX(A2) FROM V6 GROUP BY A1 HAVING COUNT(*) > 1 !
SELECT @ K FROM V1 WHERE K IN (SELECT K FROM V6) !
