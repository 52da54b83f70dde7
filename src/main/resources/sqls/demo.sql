select 1 as demo
